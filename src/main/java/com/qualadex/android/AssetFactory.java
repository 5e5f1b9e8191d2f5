package com.qualadex.android;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.qualadex.android.model.Asset;
import com.qualadex.android.model.BaseState;
import com.qualadex.android.model.ResponseAssetDeserializer;
import com.qualadex.android.sync.SyncUserService;

import java.lang.reflect.Type;
import java.util.List;

/**
 * Creates assets from API responses and stores user states in the background.
 */
public class AssetFactory {

    private static AssetFactory sInstance = null;

    private final Context mContext;

    private AssetFactory(Context context) {
        mContext = context;
    }

    public static AssetFactory getInstance(@NonNull Context context) {
        synchronized (AssetFactory.class) {
            Context applicationContext = context.getApplicationContext();
            // Only the application context is kept, so no Activity outlives its lifetime.
            if (null == sInstance || sInstance.mContext != applicationContext) {
                sInstance = new AssetFactory(applicationContext);
            }

            return sInstance;
        }
    }

    /**
     * Parses a {"records": [...]} or {"records": {...}} response into assets of the given class.
     *
     * @return the assets, or null when the response is empty or not valid.
     */
    @Nullable
    @SuppressWarnings("unchecked")
    public static <T extends Asset> List<T> createAssetsFromResponse(@NonNull Class<T> clazz, @Nullable String json) {
        return (List<T>) (Object) createAssetsFromResponse(clazz, json, null);
    }

    /**
     * Same as {@link #createAssetsFromResponse(Class, String)}, applying the field mapping of a
     * product var (see {@link ResponseAssetDeserializer}) to each record.
     */
    @Nullable
    public static List<Asset> createAssetsFromResponse(@NonNull Class<? extends Asset> clazz, @Nullable String json, @Nullable JsonElement mapping) {
        Debug.v("class: %s", clazz.getSimpleName());

        Type listType = new TypeToken<List<Asset>>() {}.getType();
        Gson gson = new GsonBuilder()
                .registerTypeAdapter(listType, new ResponseAssetDeserializer(clazz, mapping))
                .create();

        try {
            return gson.fromJson(json, listType);
        } catch (JsonParseException | IllegalStateException e) {
            Debug.e(e);
            return null;
        }
    }

    /**
     * Saves the state off the main thread, then starts the upload of the user's unsynced states.
     * Tasks run one at a time, so states are saved in the order they were given.
     */
    public void startStateTask(@NonNull final BaseState state) {
        Debug.v(state);

        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                AssetHelper.saveState(mContext, state);
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                mContext.startService(new Intent(mContext, SyncUserService.class));
            }
        }.execute();
    }
}
