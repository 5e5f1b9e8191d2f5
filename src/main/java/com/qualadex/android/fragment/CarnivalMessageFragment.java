/*
 * Shows one Carnival SDK message inside a ContentWebView. onCreateView inflates the layout and
 * asks Carnival for the message whose ID is the navigation asset's extra string. On success, the
 * content is rendered and the message is recorded as an in-app impression. It is then marked read
 * and reported to Analytics with its ID and title. A failed fetch is only logged.
 */
package com.qualadex.android.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.carnival.sdk.Carnival;
import com.carnival.sdk.CarnivalImpressionType;
import com.carnival.sdk.Message;
import com.qualadex.android.Debug;
import com.qualadex.android.R;
import com.qualadex.android.analytics.Analytics;
import com.qualadex.android.model.NavigationItemAsset;
import com.qualadex.android.ui.ContentWebView;

import java.util.HashMap;

public class CarnivalMessageFragment extends BaseFragment {

    private ContentWebView mContentWebView;

    /**
     * Stores the asset in the arguments bundle under "key_navigation_item_asset", the same key
     * every fragment in this package uses.
     */
    public static CarnivalMessageFragment newInstance(@NonNull NavigationItemAsset navigationItemAsset) {
        Debug.v();

        CarnivalMessageFragment fragment = new CarnivalMessageFragment();

        Bundle args = new Bundle();
        args.putParcelable("key_navigation_item_asset", navigationItemAsset);

        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Debug.v();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Debug.v();

        mView = inflater.inflate(R.layout.fragment_carnival_message, container, false);

        mContentWebView = (ContentWebView) mView.findViewById(R.id.content_web_view);
        mContentWebView.disableStyleOverride(true);
        mContentWebView.disableImageClick(true);

        // The message ID travels in the asset's extra string; the fetch is asynchronous, so the
        // view is returned before any content arrives.
        String messageID = mNavigationItemAsset.getExtraString();
        Carnival.getMessage(messageID, new Carnival.CarnivalHandler<Message>() {
            @Override
            public void onSuccess(final Message message) {
                // Android views may only be touched on the main thread, so the work below goes
                // through runOnUiThread; this needs mContext to be an Activity.
                Debug.v("message: %s", message);

                ((Activity)mContext).runOnUiThread(() -> {
                    mContentWebView.setContent(null, message.getText());
                    // Impression, read flag and analytics event are recorded only after a
                    // successful fetch, right after the text is set.
                    Carnival.registerMessageImpression(CarnivalImpressionType.IMPRESSION_TYPE_IN_APP_VIEW, message);
                    Carnival.setMessageRead(message, null);

                    HashMap<String, String> properties = new HashMap<>();
                    properties.put(mContext.getString(R.string.property_message_id), message.getMessageID());
                    properties.put(mContext.getString(R.string.property_message_title), message.getTitle());
                    Analytics.getInstance().trackEvent(R.string.event_viewed_carnival_message, properties);
                });
            }

            @Override
            public void onFailure(Error error) {
                // Nothing is shown to the user on failure; the web view keeps whatever the layout
                // gave it.
                Debug.v("fail: %s", error);
            }
        });

        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();

        Debug.v();

        // Setting the title in onResume puts it back each time this fragment returns to the
        // foreground.
        setToolbarTitle(mContext.getString(R.string.action_inbox));
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void updateView(int id) {

    }
}
