/*
 * Stand-in for Smart Lock's credential request
 * (com.google.android.gms.auth.api.credentials.CredentialRequest), which is not served here: a
 * plain value built by its Builder.
 */
package com.google.android.gms.auth.api.credentials;

/**
 * Here build() checks nothing; the library's throws unless password login or account types are
 * requested.
 */
public class CredentialRequest {

    private final boolean mPasswordLoginSupported;
    private final String[] mAccountTypes;

    private CredentialRequest(Builder builder) {
        mPasswordLoginSupported = builder.mPasswordLoginSupported;
        mAccountTypes = builder.mAccountTypes;
    }

    public static final class Builder {
        private boolean mPasswordLoginSupported;
        private String[] mAccountTypes = new String[0];

        public Builder setPasswordLoginSupported(boolean supported) {
            mPasswordLoginSupported = supported;
            return this;
        }

        public Builder setAccountTypes(String... accountTypes) {
            mAccountTypes = accountTypes;
            return this;
        }

        public CredentialRequest build() {
            return new CredentialRequest(this);
        }
    }
}
