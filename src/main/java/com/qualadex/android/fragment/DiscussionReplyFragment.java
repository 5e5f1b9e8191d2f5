/*
 * Lets the user reply to one discussion comment. The navigation item's extra parcelable is read as
 * the parent DiscussionAsset, and its display name and message fill the header. On each resume the
 * reply box gets focus and the keyboard, and Send stays enabled only while the text is non-empty.
 * submitReply posts a new DiscussionAsset that points to the parent's resource and has the parent
 * as its parent, tracks an analytics event, and pops the back stack on success; the close icon
 * also pops it.
 */
package com.qualadex.android.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.qualadex.android.AssetHelper;
import com.qualadex.android.Debug;
import com.qualadex.android.R;
import com.qualadex.android.UserHelper;
import com.qualadex.android.Utils;
import com.qualadex.android.analytics.Analytics;
import com.qualadex.android.annotation.Api;
import com.qualadex.android.model.DiscussionAsset;
import com.qualadex.android.model.NavigationItemAsset;
import com.qualadex.android.model.UserAsset;
import com.qualadex.android.network.NetworkClient;
import com.qualadex.android.network.Response;
import com.qualadex.android.network.StatusCode;

import java.util.HashMap;

public class DiscussionReplyFragment extends BaseFragment {

    /**
     * Uses the same argument key as DiscussionFragment, and onCreate reads the parent comment from
     * mNavigationItemAsset.
     */
    public static DiscussionReplyFragment newInstance(@NonNull final NavigationItemAsset navigationItemAsset) {
        final DiscussionReplyFragment fragment = new DiscussionReplyFragment();
        final Bundle arguments = new Bundle();
        arguments.putParcelable("key_navigation_item_asset", navigationItemAsset);
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * The comment being replied to; it is set in onCreate and read by onCreateView and
     * submitReply.
     */
    private DiscussionAsset mDiscussionAsset;

    private EditText mReplyText;
    private Button mSendButton;

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The cast has no type check, so the extra must be a DiscussionAsset.
        mDiscussionAsset = (DiscussionAsset)mNavigationItemAsset.getExtraParcelable();
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container, final Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_discussion_reply, container, false);

        ((TextView) mView.findViewById(R.id.display_name)).setText(getString(R.string.replying_to_x, mDiscussionAsset.getDisplayName()));
        ((ImageView) mView.findViewById(R.id.close)).setOnClickListener(this);

        ((TextView) mView.findViewById(R.id.comment)).setText(mDiscussionAsset.getMessage());

        mSendButton = (Button) mView.findViewById(R.id.button_send);
        // The close icon and this button both go to onClick, which tells them apart by view id.
        mSendButton.setOnClickListener(this);

        mReplyText = (EditText) mView.findViewById(R.id.reply);
        mReplyText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Send is enabled only for non-empty text, and submitReply turns it off while a
                // post is in flight.
                mSendButton.setEnabled(!TextUtils.isEmpty(s.toString()));
            }
        });

        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Focus and the keyboard are requested on every resume, so coming back to this fragment
        // reopens the keyboard.
        mReplyText.requestFocus();
        Utils.showKeyboard(mContext, mReplyText);
    }

    @Override
    public void onClick(final View view) {
        Debug.v(view.getId());
        switch (view.getId()) {
            case R.id.button_send:
                submitReply();
                break;
            case R.id.close:
                close();
                break;
        }
    }

    private void submitReply() {
        final String reply = mReplyText.getText().toString();
        Debug.v("Submitted reply %s", reply);

        // Disabled before the request so the reply cannot be posted twice. Only the failure
        // paths turn it back on.
        mSendButton.setEnabled(false);

        final int userId = UserHelper.getActiveUser(mContext);
        final UserAsset userAsset = AssetHelper.loadUser(mContext, userId);

        // Without a loaded active user nothing is posted, and the else branch re-enables send.
        if (userAsset != null) {
            final DiscussionAsset discussionAsset = new DiscussionAsset();
            // The reply copies the parent's resource type and id, and its parent id is the
            // parent's id, so it attaches to the same resource as the comment.
            discussionAsset.setResourceType(mDiscussionAsset.getResourceType());
            discussionAsset.setResourceId(mDiscussionAsset.getResourceId());
            discussionAsset.setMessage(reply);
            discussionAsset.setParentId(mDiscussionAsset.getId());

            final String serviceName = DiscussionAsset.class.getAnnotation(Api.class).path();

            new NetworkClient.Builder(mContext)
                    .setUrl("https://api-server.example/api/v3/" + serviceName)
                    .setMethod(NetworkClient.Method.POST)
                    .setRequestBody(discussionAsset.toString())
                    .setUserAsset(userAsset)
                    .setCallback(new NetworkClient.Callback() {
                        @Override
                        public void success(final Response response) {

                            Toast.makeText(mContext, R.string.comment_submitted, Toast.LENGTH_SHORT).show();

                            // A successful reply leaves the screen through close, the same path as
                            // the close icon.
                            close();
                        }

                        @Override
                        public void failed(final Response response) {
                            Debug.v();
                            mSendButton.setEnabled(true);
                            if (StatusCode.OFFLINE == response.status) {
                                // Shows DiscussionFragment's offline dialog for an OFFLINE status;
                                // any other failure shows a toast.
                                DiscussionFragment.showOfflineDialog(mContext);
                            } else {
                                Toast.makeText(mContext, R.string.something_went_wrong, Toast.LENGTH_SHORT).show();
                            }
                        }
                    })
                    .buildAndExecute();

            final HashMap<String, String> properties = new HashMap<>();
            // The flashcard and category ids come from the parent comment's flashcardAsset field,
            // and the event is tracked right after the request is started.
            properties.put(mContext.getString(R.string.property_flashcard_id), String.valueOf(mDiscussionAsset.flashcardAsset.getId()));
            properties.put(mContext.getString(R.string.property_category_id), String.valueOf(mDiscussionAsset.flashcardAsset.getCategoryId()));
            Analytics.getInstance().trackEvent(R.string.event_replied_to_user_comment, properties);
        } else {
            mSendButton.setEnabled(true);
            Toast.makeText(mContext, R.string.something_went_wrong, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shared by the close icon and a successful post; the keyboard is hidden while the reply field
     * is still attached, then the back stack is popped.
     */
    private void close() {
        Utils.hideKeyboard(mContext, mReplyText);
        mFragmentManager.popBackStack();
    }

    /**
     * Progress updates are ignored here.
     */
    @Override
    public void updateView(final int progress) {
    }
}
