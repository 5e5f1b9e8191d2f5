package com.qualadex.android.model;

import android.support.annotation.NonNull;
import android.util.SparseIntArray;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

/**
 * Handles the case where JSON is relevant to search result.
 * <p>
 * Example:
 * <p>
 * {
 * "search_result_assets": {
 * "records": [
 * {
 * "id": 1,
 * "name": "Test"
 * },
 * {
 * "id": 2,
 * "name": "Test2"
 * }
 * ]
 * }
 * }
 * <p>
 * In this example, the ids of the {@link Asset}'s are read from the inner json-array "records"
 * of the object-field named by the given Asset-Name [aka: {@link #mAssetName}], each mapped to
 * its position in that array.
 */
public class ResponseSearchAssetDeserializer implements JsonDeserializer<SparseIntArray> {

    // name that is following the response-json object, of assets
    private String mAssetName;

    public ResponseSearchAssetDeserializer(@NonNull String assetName) {
        mAssetName = assetName;
    }

    @Override
    public SparseIntArray deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        // The result maps each asset id to its index in "records". For example, ids [7, 3] give
        // {7→0, 3→1}. A repeated id keeps its last index.
        SparseIntArray result = new SparseIntArray();
        // A null or non-object root, or a missing or non-object field named mAssetName, yields an
        // empty result.
        if (json != null && json.isJsonObject()) {
            JsonElement asset = json.getAsJsonObject().get(mAssetName);
            if (asset != null && asset.isJsonObject()) {
                // "records" must be an array, and each entry an object with an integer "id".
                JsonArray searchResultData = asset.getAsJsonObject().getAsJsonArray("records");
                for(int i = 0, end = searchResultData.size(); i < end; i++) {
                    result.put(searchResultData.get(i).getAsJsonObject().get("id").getAsInt(), i);
                }
            }
        }
        return result;
    }
}
