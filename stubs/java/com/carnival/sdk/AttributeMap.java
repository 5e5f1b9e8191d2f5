/*
 * Stand-in for Carnival's user attribute map (com.carnival.sdk.AttributeMap), which is not served
 * here: it holds the attributes put in it; the stand-in SDK sends them nowhere.
 */
package com.carnival.sdk;

import java.util.HashMap;

public class AttributeMap {

    private final HashMap<String, String> mStrings = new HashMap<>();

    public void putString(String key, String value) {
        mStrings.put(key, value);
    }
}
