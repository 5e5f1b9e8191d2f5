/*
 * Stand-in for Realm's io.realm.annotations.RealmModule (Realm's library needs a native engine that
 * cannot load on this JVM). It names the model classes of a schema.
 */
package io.realm.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface RealmModule {
    Class<?>[] classes() default {};
}
