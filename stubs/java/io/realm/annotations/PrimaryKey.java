/*
 * Stand-in for Realm's io.realm.annotations.PrimaryKey (Realm's library needs a native engine that
 * cannot load on this JVM). The in-memory store refuses a second object with the same value.
 */
package io.realm.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface PrimaryKey {
}
