package com.qualadex.android.model;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.qualadex.android.Debug;

import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Handles the case where JSON is not in the default format.
 *
 * The records to be processed are not the root, but are held in the "records"
 * field of the root object, either as a single object or as an array of objects.
 *
 * Example:
 *
 * {
 *     "records": [
 *         {
 *             "id": 1,
 *             "name": "Test"
 *         },
 *         {
 *             "id": 2,
 *             "name": "Test2"
 *         }
 *     ]
 * }
 *
 * In this example, the {@link Asset}'s must be extracted from the "records" field.
 *
 */
public class ResponseAssetDeserializer implements JsonDeserializer<List<Asset>> {

    private Class<? extends Asset> asset;
    private JsonElement mapping;
    private Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();

    /**
     * Constructor.
     *
     * @param asset   The {@link Asset} sub-class associated with the response.
     * @param mapping This is a {@link JsonObject} mapping of {@link Asset} field names to
     *                dot-separated paths in the record JSON. The primitive value found at
     *                each path is assigned to the mapped field.
     */
    public ResponseAssetDeserializer(Class<? extends Asset> asset, JsonElement mapping) {
        this.asset = asset;
        this.mapping = mapping;
    }

    @Override
    public List<Asset> deserialize(JsonElement je, Type type, JsonDeserializationContext jdc)
            throws JsonParseException {
        List<Asset> assets = new ArrayList<>();
        // The root must be a JSON object; otherwise getAsJsonObject throws IllegalStateException.
        JsonObject obj = je.getAsJsonObject();
        JsonElement records = obj.get("records");
        // A missing "records" field, or one that is a primitive, yields an empty list. Array
        // entries that are not objects are skipped.
        if (records != null) {
            if (records.isJsonObject()) {
                assets.add(parseJsonObject((JsonObject) records));
            } else if (records.isJsonArray()) {
                for (JsonElement record : (JsonArray) records) {
                    if (record.isJsonObject()) {
                        assets.add(parseJsonObject((JsonObject) record));
                    }
                }
            }
        }
        return assets;
    }

    /**
     * Parses a {@link JsonObject} into an {@link Asset} object.
     * Errors while applying the field mapping are logged and the parsed object is still returned.
     *
     * @param obj JSON of record.
     * @return The resulting parsed object.
     */
    public Asset parseJsonObject(JsonObject obj) {
        // Parse as default.
        Asset item = gson.fromJson(obj, asset);

        // Handle mutations.
        try {
            if (mapping != null) {
                JsonObject mappingObject = mapping.getAsJsonObject();
                for (String key : mappingObject.keySet()) {
                    // getDeclaredField searches only the runtime class, not its superclasses. A
                    // key naming an inherited field throws, and the catch below then skips the
                    // remaining mappings for this record.
                    Field field = item.getClass().getDeclaredField(key);
                    field.setAccessible(true);
                    String path = mappingObject.get(key).getAsString();
                    // A mapping {"name": "meta.title"} splits into ["meta", "title"] and assigns
                    // obj.meta.title to the field name.
                    String[] parts = path.split("\\.");
                    JsonElement element = obj;
                    for (String part : parts) {
                        if (element.isJsonObject()) {
                            element = element.getAsJsonObject().get(part);
                        } else if (element.isJsonPrimitive()) {
                            element = element.getAsJsonPrimitive();
                        }
                    }
                    // Fields of any type other than String or these primitives are left as the
                    // default parse set them.
                    if (element.isJsonPrimitive()) {
                        Class<?> fieldType = field.getType();
                        if (String.class == fieldType) {
                            field.set(item, element.getAsString());
                        } else if (int.class == fieldType) {
                            field.set(item, element.getAsInt());
                        } else if (long.class == fieldType) {
                            field.set(item, element.getAsLong());
                        } else if (double.class == fieldType) {
                            field.set(item, element.getAsDouble());
                        } else if (float.class == fieldType) {
                            field.set(item, element.getAsFloat());
                        } else if (boolean.class == fieldType) {
                            field.set(item, element.getAsBoolean());
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any failure stops the remaining mappings for this record, but the record is still
            // returned with whatever was assigned so far.
            Debug.v(e);
        }

        return item;
    }
}
