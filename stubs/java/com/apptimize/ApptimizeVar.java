/*
 * Stand-in for the Apptimize dynamic variable (com.apptimize.ApptimizeVar), which is not served
 * here. No experiment runs, so value() is always the default the variable was created with.
 */
package com.apptimize;

import java.util.List;

public class ApptimizeVar<T> {

    private final String mName;
    private final T mDefaultValue;

    private ApptimizeVar(String name, T defaultValue) {
        mName = name;
        mDefaultValue = defaultValue;
    }

    public static ApptimizeVar<String> createString(String name, String defaultValue) {
        return new ApptimizeVar<>(name, defaultValue);
    }

    public static ApptimizeVar<Integer> createInteger(String name, Integer defaultValue) {
        return new ApptimizeVar<>(name, defaultValue);
    }

    public static ApptimizeVar<Boolean> createBoolean(String name, Boolean defaultValue) {
        return new ApptimizeVar<>(name, defaultValue);
    }

    public static ApptimizeVar<List<Integer>> createListOfIntegers(String name, List<Integer> defaultValue) {
        return new ApptimizeVar<>(name, defaultValue);
    }

    public String name() {
        return mName;
    }

    public T value() {
        return mDefaultValue;
    }
}
