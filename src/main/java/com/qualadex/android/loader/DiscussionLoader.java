/*
 * Fetches the discussion for one flashcard from the network API and groups it into top-level posts
 * with their replies. The request is a synchronous GET made as the active user, filtered by
 * resource type "flashcard" and the flashcard's id. The response is parsed into DiscussionAsset
 * objects, and each one is placed by its dot-separated path. Only top-level posts are returned,
 * each carrying its direct replies, in ascending id order. The result is kept in mDiscussionAssets
 * so a restart does not fetch again.
 */
package com.qualadex.android.loader;

import android.content.AsyncTaskLoader;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.SparseArray;

import com.qualadex.android.AssetFactory;
import com.qualadex.android.AssetHelper;
import com.qualadex.android.Debug;
import com.qualadex.android.UserHelper;
import com.qualadex.android.annotation.Api;
import com.qualadex.android.model.DiscussionAsset;
import com.qualadex.android.model.FlashcardAsset;
import com.qualadex.android.model.UserAsset;
import com.qualadex.android.network.NetworkClient;
import com.qualadex.android.network.Response;

import java.util.ArrayList;
import java.util.List;

/**
 * Loader that loads discussion data.
 */
public class DiscussionLoader extends AsyncTaskLoader<ArrayList<DiscussionAsset>> {

    /**
     * The flashcard asset.
     */
    private FlashcardAsset mFlashcardAsset;

    /**
     * Discussion data.
     */
    private ArrayList<DiscussionAsset> mDiscussionAssets;

    /**
     * Constructor.
     */
    public DiscussionLoader(@NonNull Context context, @NonNull FlashcardAsset flashcardAsset) {
        super(context);
        Debug.v();
        mFlashcardAsset = flashcardAsset;
    }

    @Override
    protected void onStartLoading() {
        Debug.v();
        // Fetches only on the first start, because createDiscussionData sets the field during the
        // load.
        if (mDiscussionAssets == null) {
            forceLoad();
        }
    }

    @Override
    public ArrayList<DiscussionAsset> loadInBackground() {
        Debug.v();

        Context context = getContext();

        int id = mFlashcardAsset.getId();
        String resourceType = "flashcard";

        Debug.v("type: %s, id: %d", resourceType, id);

        // Load the active user for the request.
        UserAsset userAsset = AssetHelper.loadUser(context, UserHelper.getActiveUser(context));

        // Runs synchronously on the loader's background thread. The path segment comes from the
        // Api annotation on DiscussionAsset.
        Response response = new NetworkClient.Builder(context)
                .setMethod(NetworkClient.Method.GET)
                .setUserAsset(userAsset)
                .setUrl("https://api.example/api/v3/"
                        + DiscussionAsset.class.getAnnotation(Api.class).path()
                        + "?resource_type=" + resourceType + "&resource_id=" + id)
                .buildAndRunSynchronously();

        return createDiscussionData(response);
    }

    @NonNull
    private ArrayList<DiscussionAsset> createDiscussionData(@NonNull Response response) {
        Debug.v();

        // Reset on each parse, so a failed response gives an empty, non-null list.
        mDiscussionAssets = new ArrayList<>();

        SparseArray<DiscussionAsset> parentDiscussionAssets = new SparseArray<>();

        if (response.successful) {
            List<DiscussionAsset> discussionAssets = AssetFactory.createAssetsFromResponse(DiscussionAsset.class, response.content);
            if (discussionAssets != null) {
                for (DiscussionAsset discussionAsset : discussionAssets) {
                    int discussionAssetId = discussionAsset.getId();
                    String path = discussionAsset.getPath();

                    int topLevelPathId = 0;
                    if (!TextUtils.isEmpty(path)) {
                        try {
                            // A path is either one id for a top-level post or a parent id and a
                            // reply id joined by a dot; "12" and "12.34" both give a top-level id
                            // of 12. Deeper paths such as "12.34.56" leave the id at 0, and the
                            // post is skipped.
                            String[] pathIds = path.split("\\.");
                            if (pathIds.length <= 2) {
                                topLevelPathId = Integer.parseInt(pathIds[0]);
                            }
                        } catch (Exception e) {
                            // Unparsable path, treat as having no top level id.
                        }
                    }

                    Debug.v("id: %d, topLevelPathId: %d, path: %s", discussionAssetId, topLevelPathId, path);

                    // A post is top level when its own id equals the first path id. A reply joins
                    // its parent only if that parent appeared earlier in the response; otherwise
                    // the reply is left out.
                    if (topLevelPathId != 0) {
                        if (discussionAssetId == topLevelPathId) {
                            discussionAsset.isTopLevel = true;
                            parentDiscussionAssets.put(discussionAssetId, discussionAsset);
                        } else {
                            DiscussionAsset parentDiscussionAsset = parentDiscussionAssets.get(topLevelPathId);
                            if (parentDiscussionAsset != null) {
                                parentDiscussionAsset.replies.add(discussionAsset);
                            }
                        }
                    }
                }
            }
        }

        // SparseArray keeps its keys sorted, so top-level posts come out in ascending id order
        // whatever the response order was.
        for (int i = 0; i < parentDiscussionAssets.size(); i++) {
            mDiscussionAssets.add(parentDiscussionAssets.valueAt(i));
        }

        return mDiscussionAssets;
    }
}
