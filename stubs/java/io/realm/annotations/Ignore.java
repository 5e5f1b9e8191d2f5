/*
 * Stand-in for Realm's io.realm.annotations.Ignore (Realm's library needs a native engine that
 * cannot load on this JVM). The in-memory store does not keep a field marked with it.
 */
package io.realm.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Ignore {
}
