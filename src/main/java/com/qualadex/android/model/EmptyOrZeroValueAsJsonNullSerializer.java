/*
 * Gson adapter that writes Integer 0, Long 0 and empty strings as JSON null, and hands every other
 * value, and all reading, back to the Gson context unchanged.
 */
package com.qualadex.android.model;

import android.text.TextUtils;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

/**
 * Serializes empty strings and zero integers or longs as JSON null.
 */
public class EmptyOrZeroValueAsJsonNullSerializer implements JsonDeserializer<Object>, JsonSerializer<Object> {

    @Override
    public JsonElement serialize(Object value, Type typeOfSrc, JsonSerializationContext context) {
        // Checks go by runtime type: an Integer of 0, a Long of 0 or a "" string becomes JsonNull.
        // A Long of 5 or the string "a" goes to context.serialize unchanged. A null value matches
        // none of the instanceof tests and falls to the last branch.
        if (value instanceof Integer) {
            return ((Integer) value) == 0 ? JsonNull.INSTANCE : context.serialize(value, typeOfSrc);
        } else if (value instanceof Long) {
            return ((Long) value).compareTo(0L) == 0 ? JsonNull.INSTANCE : context.serialize(value, typeOfSrc);
        } else if (value instanceof String) {
            return TextUtils.isEmpty((String) value) ? JsonNull.INSTANCE : context.serialize(value, typeOfSrc);
        } else {
            return context.serialize(value, typeOfSrc);
        }
    }

    @Override
    public Object deserialize(JsonElement json, Type typeOf, JsonDeserializationContext context) throws JsonParseException {
        // Reading is a plain pass-through, so a JSON null is not turned back into 0 or "" here.
        return context.deserialize(json, typeOf);
    }
}
