/*
 * Shows the discussion thread for one flashcard. onCreate reloads the flashcard named by the
 * navigation item's extra parcelable, and the adapter and a scroll-on-insert observer are made
 * only when that load gives a flashcard. After the activity is created, and again on
 * pull-to-refresh or after a posted comment, startLoading restarts the discussion loader.
 * onLoadFinished then shows or hides the empty view and hands the list to the adapter. The comment
 * box grows and shrinks with focus through an animated height change, and Send posts the text to
 * the discussion service and records an analytics event. The observer is registered in onResume
 * and unregistered in onPause, so new rows are scrolled to only while the fragment is resumed.
 */
package com.qualadex.android.fragment;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Loader;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import com.qualadex.android.AssetHelper;
import com.qualadex.android.Debug;
import com.qualadex.android.R;
import com.qualadex.android.UserHelper;
import com.qualadex.android.Utils;
import com.qualadex.android.activity.BaseActivity;
import com.qualadex.android.adapter.DiscussionAdapter;
import com.qualadex.android.analytics.Analytics;
import com.qualadex.android.annotation.Api;
import com.qualadex.android.dialog.CustomDialogFragment;
import com.qualadex.android.loader.DiscussionLoader;
import com.qualadex.android.model.DiscussionAsset;
import com.qualadex.android.model.FlashcardAsset;
import com.qualadex.android.model.NavigationItemAsset;
import com.qualadex.android.model.UserAsset;
import com.qualadex.android.network.NetworkClient;
import com.qualadex.android.network.Response;
import com.qualadex.android.network.StatusCode;
import com.qualadex.android.ui.ClearFocusEditText;
import com.qualadex.android.ui.RecyclerViewListDivider;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * At this point in time this will only work if the {@link NavigationItemAsset} passed to this fragment
 * has a {@link FlashcardAsset} in the extra data of type {@link Parcelable}.
 */
public class DiscussionFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Loader id shared by startLoading, onCreateLoader and onLoadFinished; any other id falls
     * through to the base class in both callbacks.
     */
    private static final int LOADER_DISCUSSION = 100;

    /**
     * The navigation item is stored under the argument key, and onCreate reads the flashcard from
     * mNavigationItemAsset after super.onCreate has run.
     */
    public static DiscussionFragment newInstance(@NonNull final NavigationItemAsset navigationItemAsset) {
        Debug.v();
        final DiscussionFragment fragment = new DiscussionFragment();
        final Bundle arguments = new Bundle();
        arguments.putParcelable("key_navigation_item_asset", navigationItemAsset);
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * Made only when a flashcard loaded, so a null value also tells onResume and onPause that
     * there is nothing to register or unregister.
     */
    private RecyclerView.AdapterDataObserver mAdapterObserver;
    private ClearFocusEditText mInputText;
    private Button mButtonSend;
    private View mInputHolder;
    private RecyclerView mRecyclerView;
    private View mDiscussionEmptyView;

    private DiscussionAdapter mAdapter;
    private SwipeRefreshLayout mySwipeRefreshLayout;

    //The flashcard being discussed; null if no flashcard was passed in
    private FlashcardAsset mFlashcardAsset;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Debug.v();

        // Any extra that is not a FlashcardAsset leaves mFlashcardAsset null, and then the
        // adapter, the observer and all loading are skipped.
        final Parcelable parcelable = mNavigationItemAsset.getExtraParcelable();
        if (parcelable instanceof FlashcardAsset) {
            final FlashcardAsset passedInFlashcard = (FlashcardAsset) parcelable;
            // Only the id and category id of the passed-in flashcard are used; the stored copy is
            // reloaded, and a null result is treated the same as no flashcard.
            mFlashcardAsset = AssetHelper.loadFlashcard(mContext, passedInFlashcard.getId(), passedInFlashcard.getCategoryId(), true);
        }

        if (mFlashcardAsset != null) {
            mAdapter = new DiscussionAdapter(mContext, mNavigationItemAsset);
            mAdapter.updateFlashcard(mFlashcardAsset);
            mAdapterObserver = new RecyclerView.AdapterDataObserver() {
                @Override
                public void onItemRangeInserted(int positionStart, int itemCount) {
                    if (mRecyclerView != null) {
                        // positionStart is the first inserted row, so five rows inserted at index
                        // 12 scroll the list to row 12; the null check covers inserts before
                        // onCreateView has run.
                        mRecyclerView.smoothScrollToPosition(positionStart);
                    }
                }
            };
        }
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container, final Bundle savedInstanceState) {
        Debug.v();
        mView = inflater.inflate(R.layout.fragment_discussion, container, false);
        mySwipeRefreshLayout = (SwipeRefreshLayout) mView.findViewById(R.id.swipe_refresh);
        // A pull gesture calls onRefresh, which restarts the loader through startLoading.
        mySwipeRefreshLayout.setOnRefreshListener(this);
        mInputHolder = mView.findViewById(R.id.text_input_holder);
        mButtonSend = (Button) mView.findViewById(R.id.button_send);
        // The fragment is the click listener, and onClick sends the button_send id to
        // submitComment.
        mButtonSend.setOnClickListener(this);
        mInputText = (ClearFocusEditText) mView.findViewById(R.id.input_comment);
        // Gaining focus expands the input and hides the home-as-up arrow, and losing focus
        // collapses it again.
        mInputText.setOnFocusChangeListener((view, b) -> toggleCommentArea(b));
        mInputText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Send is enabled only for non-empty text, so clearing the field after a
                // successful post also disables it.
                mButtonSend.setEnabled(!TextUtils.isEmpty(s.toString()));
            }
        });

        mRecyclerView = (RecyclerView) mView.findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        mRecyclerView.addItemDecoration(new RecyclerViewListDivider(mContext) {
            @Override
            protected boolean isIgnoreViewId(int viewId) {
                // Rows with the ordered_response_answer_row id are skipped when dividers are
                // drawn.
                switch (viewId) {
                    case R.id.ordered_response_answer_row:
                        return true;
                    default:
                        return false;
                }
            }
        });
        // mAdapter is null when no flashcard loaded, which leaves the list with no adapter.
        mRecyclerView.setAdapter(mAdapter);

        mDiscussionEmptyView = mView.findViewById(R.id.discussion_empty_holder);

        return mView;
    }

    @Override
    public void onActivityCreated(@Nullable final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Loading starts here rather than in onCreate because startLoading sets the refreshing
        // state on the swipe layout made in onCreateView.
        startLoading();
    }

    @Override
    public void onResume() {
        super.onResume();
        Debug.v();

        setToolbarTitle(mContext.getString(R.string.discussions));

        // This is paired with the unregister in onPause, so each resume adds the observer once and
        // each pause removes it.
        if (mAdapterObserver != null) {
            mAdapter.registerAdapterDataObserver(mAdapterObserver);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Debug.v();

        if (mAdapterObserver != null) {
            mAdapter.unregisterAdapterDataObserver(mAdapterObserver);
        }
    }

    private void startLoading() {
        Debug.v();
        // Without a flashcard nothing is loaded and the refresh spinner is not shown.
        if (mFlashcardAsset != null) {
            mySwipeRefreshLayout.setRefreshing(true);

            // restartLoader drops any earlier result and loads afresh, which refresh and the
            // reload after a posted comment depend on.
            mLoaderManager.restartLoader(LOADER_DISCUSSION, null, this);
        }
    }

    private void stopLoading() {
        Debug.v();
        if (mFlashcardAsset != null) {
            // This is guarded like startLoading, so the spinner state changes only when a
            // flashcard exists.
            mySwipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * Active means three lines at the 16 text size with the send button shown; inactive means one
     * line at the 12 size. Both the field height and the button height are animated to match.
     */
    private void toggleCommentArea(boolean isActive) {
        ((BaseActivity) mContext).showHomeAsUp(!isActive);
        if (isActive) {
            mInputHolder.setBackgroundColor(ContextCompat.getColor(mContext, R.color.white));
            mInputText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size_16));
            mInputText.setLines(3);
            mButtonSend.setVisibility(View.VISIBLE);
        } else {
            mInputText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size_12));
            mInputText.setLines(1);
        }

        // The width is fixed at the current width and the height is left unconstrained, so measure
        // reports the height the new line count and text size need without waiting for a layout
        // pass.
        final int widthSpec = View.MeasureSpec.makeMeasureSpec(mInputText.getWidth(), View.MeasureSpec.EXACTLY);
        final int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);

        mInputText.measure(widthSpec, heightSpec);

        //Animate the text field from its current height to its newly measured height
        final ViewGroup.LayoutParams textLayout = mInputText.getLayoutParams();
        // getHeight still holds the old laid-out height, so the animation runs from old to new,
        // for example from one line up to three.
        final int textStart = mInputText.getHeight();
        final int textEnd = mInputText.getMeasuredHeight();

        final ViewGroup.LayoutParams buttonLayout = mButtonSend.getLayoutParams();
        final int buttonStart = mButtonSend.getHeight();
        // The button grows to the small-button height when active and shrinks to 0 when inactive.
        final int buttonEnd = isActive ? getResources().getDimensionPixelSize(R.dimen.button_small_height) : 0;

        final ValueAnimator textHeightAnimator = ValueAnimator.ofInt(textStart, textEnd);
        textHeightAnimator.addUpdateListener(animator -> {
            // Each frame writes the animated height into the layout params, and requestLayout
            // below makes the field resize to it.
            textLayout.height = (int) animator.getAnimatedValue();
            //Once fully collapsed, restore the inactive background and let the height wrap
            if (!isActive && textLayout.height == textEnd) {
                mInputHolder.setBackgroundColor(ContextCompat.getColor(mContext, R.color.accent_one_10_transparent));
                // Switching to WRAP_CONTENT after the last frame lets later text changes resize
                // the collapsed field instead of keeping it pinned to the measured height.
                textLayout.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
            mInputText.requestLayout();
        });

        final ValueAnimator buttonHeightAnimator = ValueAnimator.ofInt(buttonStart, buttonEnd);
        buttonHeightAnimator.addUpdateListener(animator -> {
            buttonLayout.height = (int) animator.getAnimatedValue();
            mButtonSend.requestLayout();
            //Once we've fully animated down to zero, set the button to gone
            if (!isActive && buttonLayout.height == buttonEnd) {
                // The button becomes gone only once it reaches zero, so it stays visible while it
                // shrinks; the active branch makes it visible before it grows.
                mButtonSend.setVisibility(View.GONE);
            }
        });

        final AnimatorSet animatorSet = new AnimatorSet();
        // Both height changes run side by side over the same duration taken from resources.
        animatorSet.playTogether(textHeightAnimator, buttonHeightAnimator);
        animatorSet.setDuration(getResources().getInteger(R.integer.animation_duration));
        animatorSet.start();
    }

    private void submitComment() {
        final String comment = mInputText.getText().toString();
        Debug.v("Submitted text: %s", comment);

        // Disabled before the request so a second tap cannot post the comment twice. Only the
        // failure paths turn it back on.
        mButtonSend.setEnabled(false);

        // The active user's asset is passed to the request builder; if it cannot be loaded, the
        // else branch below runs.
        final int userId = UserHelper.getActiveUser(mContext);
        final UserAsset userAsset = AssetHelper.loadUser(mContext, userId);

        // With no loaded active user or no flashcard, nothing is posted or tracked.
        if (userAsset != null && mFlashcardAsset != null) {
            // A top-level comment names the flashcard as its resource and sets no parent id,
            // unlike a reply.
            final DiscussionAsset discussionAsset = new DiscussionAsset();
            discussionAsset.setResourceType("flashcard");
            discussionAsset.setResourceId(mFlashcardAsset.getId());
            discussionAsset.setMessage(comment);

            // The service path comes from the Api annotation on DiscussionAsset and is appended to
            // the base address.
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

                            // Clearing focus collapses the input through the focus listener, and
                            // emptying the text disables send through the watcher, before the list
                            // reloads.
                            Utils.hideKeyboard(mContext, mInputText);
                            mInputText.clearFocus();
                            mInputText.setText(null);
                            //Refresh the list to show our newly added comment
                            startLoading();
                        }

                        @Override
                        public void failed(final Response response) {
                            Debug.v();
                            mButtonSend.setEnabled(true);
                            // An OFFLINE status shows the offline dialog, and any other failure
                            // shows a generic toast.
                            if (StatusCode.OFFLINE == response.status) {
                                showOfflineDialog(mContext);
                            } else {
                                Toast.makeText(mContext, R.string.something_went_wrong, Toast.LENGTH_SHORT).show();
                            }
                        }
                    })
                    .buildAndExecute();

            // The event is tracked right after the request is started, before its callback reports
            // success or failure.
            final HashMap<String, String> properties = new HashMap<>();
            properties.put(mContext.getString(R.string.property_flashcard_id), String.valueOf(mFlashcardAsset.getId()));
            properties.put(mContext.getString(R.string.property_category_id), String.valueOf(mFlashcardAsset.getCategoryId()));
            Analytics.getInstance().trackEvent(R.string.event_added_comment, properties);
        } else {
            // Send is re-enabled because no request was made on this path.
            mButtonSend.setEnabled(true);
            Toast.makeText(mContext, R.string.something_went_wrong, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void updateView(final int progress) {
        // Progress updates are only logged here.
        Debug.v();
    }

    @Override
    public void onClick(final View view) {
        Debug.v();
        // Only button_send is handled, and other clicks are ignored.
        switch (view.getId()) {
            case R.id.button_send:
                submitComment();
                break;
        }
    }

    @Override
    public Loader onCreateLoader(final int id, final Bundle args) {
        Debug.v();
        switch (id) {
            case LOADER_DISCUSSION:
                // In this class the loader is restarted only from startLoading, which first checks
                // that mFlashcardAsset is non-null.
                return new DiscussionLoader(mContext, mFlashcardAsset);
            default:
                return super.onCreateLoader(id, args);
        }
    }

    @Override
    public void onLoadFinished(final Loader loader, final Object data) {
        final int id = loader.getId();
        Debug.v("id: %d", id);
        switch (id) {
            case LOADER_DISCUSSION: {
                // The spinner is stopped first, so it ends whether or not any comments came back.
                stopLoading();
                final ArrayList<DiscussionAsset> discussionAssets = (ArrayList<DiscussionAsset>) data;
                // A list of size 0 shows the empty view and a list of size 3 hides it; the adapter
                // gets the list in both cases.
                mDiscussionEmptyView.setVisibility(discussionAssets.size() > 0 ? View.GONE : View.VISIBLE);
                mAdapter.updateData(discussionAssets);
                break;
            }
            default:
                super.onLoadFinished(loader, data);
                break;
        }
    }

    @Override
    public void onRefresh() {
        Debug.v();

        startLoading();
    }

    /**
     * This is static so DiscussionReplyFragment can show the same dialog. The context must be an
     * Activity because of the fragment manager cast, and the positive button gets no listener.
     */
    public static void showOfflineDialog(@NonNull final Context context) {
        Debug.v();
        new CustomDialogFragment.Builder(context)
                .setIcon(R.drawable.ic_alert)
                .setTitle(R.string.discussion_offline_dialog_title)
                .setSubTitle(R.string.discussion_offline_dialog_text)
                .setPositiveButton(R.string.got_it, null)
                .create()
                .show(((Activity) context).getFragmentManager(), CustomDialogFragment.class.getSimpleName());
    }
}
