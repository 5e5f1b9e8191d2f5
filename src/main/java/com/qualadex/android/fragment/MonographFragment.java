/*
 * Shows one monograph as HTML built from a stored Mustache template, with bookmark and note icons
 * and a floating action menu. onCreateView loads the monograph, fills the template from its fixed
 * fields and primitive data attributes, hands the HTML to the web view and then loads the bookmark
 * and note states. mBookmarkState and mNoteState drive both the menu item states and the icon
 * visibility, and the menu and note dialog change them through updateBookmarkState and
 * updateNoteState. Menu actions need a purchased item; otherwise the user is sent to the upgrade
 * destination.
 */
package com.qualadex.android.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.qualadex.android.AssetHelper;
import com.qualadex.android.Debug;
import com.qualadex.android.FragmentFactory;
import com.qualadex.android.R;
import com.qualadex.android.analytics.Analytics;
import com.qualadex.android.dialog.NoteDialogFragment;
import com.qualadex.android.model.BookmarkState;
import com.qualadex.android.model.CategoryAsset;
import com.qualadex.android.model.MonographAsset;
import com.qualadex.android.model.NavigationItemAsset;
import com.qualadex.android.model.NoteState;
import com.qualadex.android.model.ProductVarAsset;
import com.qualadex.android.ui.ContentWebView;
import com.qualadex.android.ui.CustomCoordinatorLayout;
import com.samskivert.mustache.Mustache;

import java.util.HashMap;
import java.util.Map;

public class MonographFragment extends BaseFragment implements CustomCoordinatorLayout.MenuActions {

    private ContentWebView mContentWebView;
    private View           mImageBookmark;
    private View           mImageNote;

    private NoteState                   mNoteState;
    private BookmarkState               mBookmarkState;
    private MonographAsset              mMonograph;
    private CustomCoordinatorLayout     mCustomCoordinatorLayout;

    /**
     * Stores the navigation item under the same argument key that NavigationFragment.setupBundle
     * uses.
     */
    @NonNull
    public static MonographFragment newInstance(@NonNull final NavigationItemAsset navigationItemAsset) {
        Debug.v();
        final MonographFragment monographFragment = new MonographFragment();
        final Bundle            arguments         = new Bundle();

        arguments.putParcelable("key_navigation_item_asset", navigationItemAsset);
        monographFragment.setArguments(arguments);

        return monographFragment;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Debug.v();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Debug.v();
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater,
                             @Nullable final ViewGroup container,
                             final Bundle savedInstanceState) {
        Debug.v();

        mView = inflater.inflate(R.layout.fragment_monograph, container, false);

        mCustomCoordinatorLayout = (CustomCoordinatorLayout) mView.findViewById(R.id.floating_action_menu_view);
        mCustomCoordinatorLayout.setupMenu("menu_monograph", this);

        mContentWebView = (ContentWebView) mView.findViewById(R.id.webview);

        mImageBookmark = mView.findViewById(R.id.image_bookmark);
        mImageBookmark.setVisibility(View.GONE);

        mImageNote = mView.findViewById(R.id.image_note);
        mImageNote.setVisibility(View.GONE);
        mImageNote.setOnClickListener(this);

        // The monograph id comes from the navigation item's resource id; if no monograph loads,
        // the view is returned with both icons hidden, nothing rendered and no state loaded.
        final int monographId = mNavigationItemAsset.getResourceId();
        Debug.v("monographId: %d", monographId);

        mMonograph = AssetHelper.loadMonograph(mContext.getContentResolver(), monographId);
        Debug.v("monograph: %s", mMonograph);

        if (mMonograph != null) {
            // The template is a product variable whose name is a string resource; a missing or
            // empty template skips rendering and the viewed event, but bookmark and note states
            // are still loaded below.
            final ProductVarAsset productVarAsset = AssetHelper.loadProductVar(mContext.getContentResolver(), mContext.getString(R.string.monograph_template));
            Debug.v("template: %s", productVarAsset);

            if (productVarAsset != null) {
                final String template = productVarAsset.getValue();

                if (!TextUtils.isEmpty(template)) {
                    // Captured once so both timestamps are phrased relative to the same instant.
                    final long currentTime = System.currentTimeMillis();

                    final Map<String, String> data = new HashMap<>();
                    data.put("publisher_id", mMonograph.getPublisherId());
                    data.put("description", mMonograph.getDescription());
                    data.put("publisher_last_updated_at", getReadableTime(currentTime, mMonograph.getPublisherLastUpdatedAt()));
                    data.put("updated_at", getReadableTime(currentTime, mMonograph.getUpdatedAt()));

                    final JsonElement jsonElement = mMonograph.getDataAttributes();
                    if (jsonElement != null && jsonElement.isJsonObject()) {
                        final JsonObject jsonObject = jsonElement.getAsJsonObject();

                        // Data attributes go in after the fixed keys, so an attribute named, for
                        // example, "description" overrides the monograph field. Only JSON
                        // primitive values are used; nulls, objects and arrays are skipped, and a key
                        // that is missing renders empty.
                        for (final Map.Entry<String, JsonElement> entry : jsonObject.entrySet()) {
                            if (entry.getValue() == null || !entry.getValue().isJsonPrimitive()) {
                                continue;
                            }
                            final String key   = entry.getKey();
                            final String value = entry.getValue().getAsString();

                            data.put(key, value);
                        }
                    }

                    final String html = Mustache.compiler().defaultValue("").compile(template).execute(data);

                    mContentWebView.setContent(mMonograph, html);
                    // Only clicks reported with the R.id.more id count as expanding the show-more
                    // section.
                    mContentWebView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (v.getId() == R.id.more) {
                                sendAnalytics(R.string.event_expanded_show_more);
                            }
                        }
                    });

                    sendAnalytics(R.string.event_viewed_monograph);
                }
            }

            // Runs after any rendering, so the menu and icons reflect stored state even when no
            // HTML was produced.
            updateBookmarkState(AssetHelper.loadBookmarkState(mContext, mMonograph, null));
            updateNoteState(AssetHelper.loadNoteState(mContext, mMonograph, null));
        }

        return mView;
    }

    /**
     * A null state or a deleted one both count as not bookmarked: the menu item is cleared and the
     * icon hidden.
     */
    private void updateBookmarkState(@Nullable final BookmarkState bookmarkState) {
        Debug.v();
        mBookmarkState = bookmarkState;

        final boolean selected = mBookmarkState != null && !mBookmarkState.isDeleted();

        mCustomCoordinatorLayout.setItemState("create_bookmark", selected);
        mImageBookmark.setVisibility(selected ? View.VISIBLE : View.GONE);
    }

    /**
     * Any non-null note counts as present; a null from the note dialog clears the menu item and
     * hides the icon.
     */
    private void updateNoteState(@Nullable final NoteState noteState) {
        Debug.v();
        mNoteState = noteState;

        final boolean selected = (mNoteState != null);

        mCustomCoordinatorLayout.setItemState("create_note", selected);
        mImageNote.setVisibility(selected ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restores the navigation item's extra string as the search query, with both flags false.
        setSearchViewQuery(mNavigationItemAsset.getExtraString(),false, false);
    }

    /**
     * Zero means the time is unset and renders as an empty string; otherwise the span is phrased
     * in whole days, so a time two days before currentTime reads as two days ago rather than in
     * hours.
     */
    private String getReadableTime(final long currentTime, final long time) {
        return (time == 0) ? "" : (String) DateUtils.getRelativeTimeSpanString(time, currentTime, DateUtils.DAY_IN_MILLIS);
    }

    /**
     * Reads mMonograph directly, so callers reach it only after a monograph has loaded. The
     * category id is the navigation item's extra int as text; an unknown category sends a null
     * name.
     */
    private void sendAnalytics(@StringRes final int messageResId) {
        Debug.v();

        final String        categoryId = String.valueOf(mNavigationItemAsset.getExtraInt());
        final CategoryAsset category   = AssetHelper.loadCategory(mContext.getContentResolver(), categoryId, false, false);
        final HashMap<String, String> properties = new HashMap<>();
        properties.put(getString(R.string.property_asset_id), String.valueOf(mMonograph.getId()));
        properties.put(getString(R.string.property_asset_type), mMonograph.getType());
        properties.put(getString(R.string.property_monograph_title), mMonograph.getGenericName());
        properties.put(getString(R.string.property_category_id), categoryId);
        properties.put(getString(R.string.property_category_name), (category != null ? category.getName() : null));
        Analytics.getInstance().trackEvent(messageResId, properties);
    }

    @Override
    public void updateView(int message) {
        Debug.v();
    }

    @Override
    public void onClick(final View view) {
        Debug.v();
        // Only the note icon is handled; other clicks are ignored.
        switch (view.getId()) {
            case R.id.image_note:
                showNote();
                break;
        }
    }

    private void showNote() {
        Debug.v();

        if (mMonograph != null) {
            // The dialog gets a fresh navigation item carrying only the monograph's generic name
            // as its title source.
            final NavigationItemAsset dialogNavigationItemAsset = new NavigationItemAsset();
            dialogNavigationItemAsset.setName(mMonograph.getGenericName());

            final NoteDialogFragment noteDialogFragment = NoteDialogFragment.newInstance(dialogNavigationItemAsset, mNoteState, mMonograph, null);
            noteDialogFragment.setOnUpdateListener(new NoteDialogFragment.OnUpdateListener() {
                @Override
                public void onUpdate(@Nullable NoteState noteState) {
                    Debug.v();
                    updateNoteState(noteState);
                }
            });

            // mContext must be an Activity, since the dialog is shown through its fragment
            // manager.
            Activity activity = (Activity) mContext;

            noteDialogFragment.show(activity.getFragmentManager(), NoteDialogFragment.class.getSimpleName());
        }
    }

    @Override
    public void onMenuItemSelected(@NonNull final NavigationItemAsset navigationItemAsset) {
        Debug.v(navigationItemAsset);

        // Unpurchased items never run their action; they open the upgrade destination instead.
        if (navigationItemAsset.isPurchased()) {
            switch (navigationItemAsset.getNavigationDestination()) {
                case "create_bookmark": {
                    // Requires a state already loaded in onCreateView; with none, the tap does
                    // nothing. The flag passed is true for an active bookmark and false for a
                    // deleted one, and the returned state replaces the current one.
                    if (mMonograph != null && mBookmarkState != null) {
                        // The bookmarked event fires only when a deleted bookmark is being
                        // restored, not when one is removed.
                        if (mBookmarkState.isDeleted()) {
                            sendAnalytics(R.string.event_bookmarked_asset);
                        }

                        final BookmarkState bookmarkState = AssetHelper.updateBookmarkState(mContext, mMonograph, null, !mBookmarkState.isDeleted());
                        updateBookmarkState(bookmarkState);
                    }
                    break;
                }

                case "create_note": {
                    showNote();
                    break;
                }

                // Any other destination is opened as a new fragment in the hosting activity.
                default: {
                    final Activity activity = (Activity) mContext;

                    FragmentFactory.setFragment(activity, navigationItemAsset);
                    break;
                }
            }
        } else {
            final NavigationItemAsset upgradeNavigationItemAsset = new NavigationItemAsset();
            upgradeNavigationItemAsset.setNavigationDestination("upgrade");

            final Activity activity = (Activity) mContext;

            FragmentFactory.setFragment(activity, upgradeNavigationItemAsset);
        }
    }

}
