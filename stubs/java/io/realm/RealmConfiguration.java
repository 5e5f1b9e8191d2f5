/*
 * Stand-in for Realm's io.realm.RealmConfiguration (Realm's library needs a native engine that cannot
 * load on this JVM). Realm instances of configurations with the same name share one in-memory store
 * for the life of the process. The store writes no file, so it has no schema version to migrate and
 * cannot read a seed file from the assets: those settings are taken and have no effect.
 */
package io.realm;

public class RealmConfiguration {

    final String mName;

    private RealmConfiguration(Builder builder) {
        mName = builder.mName;
    }

    public static class Builder {

        private String mName = "default.realm";

        public Builder() {
        }

        public Builder name(String filename) {
            mName = filename;
            return this;
        }

        /** The store makes a table for each model class it is given, so no module list is needed. */
        public Builder modules(Object baseModule) {
            return this;
        }

        public Builder schemaVersion(long schemaVersion) {
            return this;
        }

        public Builder deleteRealmIfMigrationNeeded() {
            return this;
        }

        public Builder assetFile(String assetFile) {
            return this;
        }

        public RealmConfiguration build() {
            return new RealmConfiguration(this);
        }
    }
}
