/*
 * Shows one mnemonic as a page in a pager. newInstance packs the mnemonic, its navigation item,
 * the page index and the neighbour flags into the fragment's arguments. onActivityCreated starts
 * two loaders. Each onLoadFinished stores its result and calls updateView with the same loader id,
 * so only the matching part of the screen is redrawn. The mnemonic result fills the title,
 * content, image button and collapsible subtopic rows. The flashcards result sets studyNowState,
 * which picks the action button's label in updateView and its action in onClick, so both must read
 * the same state.
 */
package com.qualadex.android.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Loader;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qualadex.android.AssetHelper;
import com.qualadex.android.Debug;
import com.qualadex.android.FragmentFactory;
import com.qualadex.android.R;
import com.qualadex.android.Utils;
import com.qualadex.android.analytics.Analytics;
import com.qualadex.android.dialog.ImagesDialogFragment;
import com.qualadex.android.loader.MnemonicAssetLoader;
import com.qualadex.android.loader.MnemonicFlashcardsLoader;
import com.qualadex.android.model.FlashcardAsset;
import com.qualadex.android.model.FlashcardStatus;
import com.qualadex.android.model.MnemonicAsset;
import com.qualadex.android.model.MnemonicSubtopicAsset;
import com.qualadex.android.model.NavigationItemAsset;
import com.qualadex.android.model.ProductVarAsset;
import com.qualadex.android.model.ProgressMeterData;
import com.qualadex.android.ui.ContentSmartView;

import java.util.ArrayList;
import java.util.Locale;

public class MnemonicsFragment extends BasePagerLoaderFragment {
    /**
     * Loader ids. onCreateLoader and onLoadFinished switch on these, and updateView reuses them to
     * choose which part of the screen to redraw.
     */
    public static final int LOADER_MNEMONIC = 110;
    public static final int LOADER_MNEMONIC_FLASHCARDS = 120;

    private TextView mTitleView;
    private ContentSmartView mContentView;
    private Button mActionButton;
    private Button mImageButton;
    private View mNavigationHolder;
    private ImageButton mPreviousButton;
    private ImageButton mNextButton;
    /**
     * Starts as an empty data object, so updateView and onClick can read studyNowState before the
     * flashcards loader has delivered anything.
     */
    private MnemonicFlashcardsLoader.MnemonicFlashcardsData mMnemonicFlashcardsData = new MnemonicFlashcardsLoader.MnemonicFlashcardsData();
    private LinearLayout mSubtopicHolderView;

    /**
     * Constants for the different configurations of the study now button.
     */
    public class StudyNowButtonConfig {
        /**
         * In DEFAULT the action button shows Next or Done and moves to the next page. STUDY_NOW
         * shows the study-now title and starts a flashcard session. STUDY_NOW_LOCKED shows the
         * same title with a lock icon and opens the upgrade screen instead.
         */
        public static final int DEFAULT = 0;
        public static final int STUDY_NOW = 1;
        public static final int STUDY_NOW_LOCKED = 2;
    }

    /**
     * Puts the mnemonic, the navigation item, the page index and whether neighbouring pages exist
     * into the argument Bundle under fixed keys, rather than into fields, so the values travel
     * with the fragment's arguments.
     */
    public static MnemonicsFragment newInstance(@NonNull NavigationItemAsset navigationItem, @NonNull MnemonicAsset mnemonicAsset, int index, boolean hasPrevious, boolean hasNext) {
        Debug.v("mnemonic: %s, index: %d, hasPrevious: %b, hasNext: %b", mnemonicAsset, index, hasPrevious, hasNext);
        MnemonicsFragment fragment = new MnemonicsFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("key_id", mnemonicAsset);
        bundle.putParcelable("key_navigation_item_asset", navigationItem);
        bundle.putInt("key_index", index);
        bundle.putBoolean("key_nav_previous", hasPrevious);
        bundle.putBoolean("key_nav_next", hasNext);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Debug.v();
        // Set analytics properties.
        addAnalyticsProperty(R.string.mnemonic_id, String.valueOf(mAsset.getId()));
        addAnalyticsProperty(R.string.property_mnemonic_category_id, String.valueOf(((MnemonicAsset) mAsset).getCategoryId()));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Debug.v();

        // Setup view
        mView = inflater.inflate(R.layout.fragment_mnemonics, container, false);

        // Get view references.
        mTitleView = ((TextView) mView.findViewById(R.id.title));
        mContentView = ((ContentSmartView) mView.findViewById(R.id.content));
        mImageButton = (Button) mView.findViewById(R.id.btn_view_image);
        mImageButton.setOnClickListener(this);

        mNavigationHolder = mView.findViewById(R.id.navigation_buttons);
        // The navigation row stays hidden until the flashcards result arrives. This keeps the
        // action button from showing a label that does not yet match what onClick will do with it.
        mNavigationHolder.setVisibility(View.GONE);

        // Give the action button a click listener.
        mActionButton = (Button) mView.findViewById(R.id.lbl_flip);
        // The action button, the image button and the previous and next arrows all share this
        // fragment as listener, and onClick branches on the view id.
        mActionButton.setOnClickListener(this);

        mPreviousButton = (ImageButton) mView.findViewById(R.id.btn_previous);
        mPreviousButton.setOnClickListener(this);

        mNextButton = (ImageButton) mView.findViewById(R.id.btn_next);
        mNextButton.setOnClickListener(this);

        mSubtopicHolderView = ((LinearLayout) mView.findViewById(R.id.subtopic_holder));

        return mView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Initialize Mnemonic loader
        mLoaderManager.initLoader(LOADER_MNEMONIC, null, this);
        // Initialize Flashcards loader
        mLoaderManager.initLoader(LOADER_MNEMONIC_FLASHCARDS, null, this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Debug.v();
        switch (item.getItemId()) {
            case R.id.action_talk_to_an_expert:
                showTalkToAnExpert();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Debug.v();
        // Refresh view from the mnemonic asset.
        updateView(LOADER_MNEMONIC);
        // Set toolbar title
        setToolbarTitle(mNavigationItemAsset.getExtraString());
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Debug.v(isVisibleToUser);
        // Send analytics when this fragment is visible to user.
        sendAnalytics();
    }


    @Override
    public void updateView(int loaderId) {
        Debug.v();
        switch (loaderId) {
            case LOADER_MNEMONIC:
                if (mAsset == null) {
                    return;
                }

                // Set title.
                mTitleView.setText(((MnemonicAsset) mAsset).getTitle());
                mTitleView.setContentDescription(((MnemonicAsset) mAsset).getTitle());

                // Set content.
                mContentView.setContent(mAsset, ((MnemonicAsset) mAsset).getRawContent());

                // Display view images button if mnemonic has images.
                if (((MnemonicAsset) mAsset).getImages().size() > 0) {
                    mImageButton.setVisibility(View.VISIBLE);
                }

                // add subtopics
                ArrayList<MnemonicSubtopicAsset> mnemonicSubtopicAssets = ((MnemonicAsset) mAsset).getMnemonicSubtopics();
                // removeAllViews clears the rows from an earlier pass, because onResume and
                // onLoadFinished both reach this case and rows would otherwise pile up. When the
                // list is empty, the old rows are left as they are.
                if (mnemonicSubtopicAssets.size() > 0) {
                    LayoutInflater inflater = LayoutInflater.from(mContext);
                    mSubtopicHolderView.removeAllViews();
                    for (final MnemonicSubtopicAsset mnemonicSubtopicAsset : mnemonicSubtopicAssets) {
                        View mnemonicSubtopicView = inflater.inflate(R.layout.mnemonic_subtopic_view, mSubtopicHolderView, false);
                        // A freshly inflated row is expected to take toggleSubtopicView's setup
                        // branch. That branch binds the title, content and click listener, and
                        // leaves the row collapsed.
                        toggleSubtopicView(mnemonicSubtopicView, mnemonicSubtopicAsset);

                        mSubtopicHolderView.addView(mnemonicSubtopicView);
                    }
                }
                break;

            case LOADER_MNEMONIC_FLASHCARDS:
                switch (mMnemonicFlashcardsData.studyNowState) {
                    case StudyNowButtonConfig.STUDY_NOW:
                        // Both study-now states look up a product variable named by a string
                        // resource to use as the button text, and fall back to R.string.study_now
                        // when none is stored.
                        ProductVarAsset studyNowTitle = AssetHelper.loadProductVar(mContext.getContentResolver(), getString(R.string.mnemonics_study_now_button_title));
                        mActionButton.setText(studyNowTitle == null ? getString(R.string.study_now) : studyNowTitle.getValue());
                        mActionButton.setBackgroundResource(R.drawable.btn_negative_color);
                        break;
                    case StudyNowButtonConfig.STUDY_NOW_LOCKED:
                        mActionButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_lock_text_primary, 0);
                        mActionButton.setBackgroundResource(R.drawable.btn_negative_color);
                        ProductVarAsset studyNowLockedTitle = AssetHelper.loadProductVar(mContext.getContentResolver(), getString(R.string.mnemonics_study_now_button_title));
                        mActionButton.setText(studyNowLockedTitle == null ? getString(R.string.study_now) : studyNowLockedTitle.getValue());
                        break;
                    default:
                        // In the default state the action button itself advances the pager, so the
                        // separate next arrow is hidden. INVISIBLE, unlike GONE, keeps its space
                        // so the row does not shift.
                        mActionButton.setText(bHasNext ? R.string.next : R.string.done);
                        mNextButton.setVisibility(View.INVISIBLE);
                        break;
                }

                // The previous arrow is hidden on the first page and never made visible again by
                // this method.
                if (!bHasPrevious) {
                    mPreviousButton.setVisibility(View.INVISIBLE);
                }

                // Enable button row if it was previously hidden.
                mNavigationHolder.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Works as a three-state toggle keyed on the arrow's rotation: a value other than 90 or 270
     * sets the row up, 90 expands it and 270 collapses it. Later calls come from the header's
     * click listener. For example, if the content measures 300 px, expanding animates the holder's
     * height from 0 to 300 and then sets it to WRAP_CONTENT. Collapsing animates from 300 to 0 and
     * ends at 0.
     */
    private void toggleSubtopicView(final View v, final MnemonicSubtopicAsset mnemonicSubtopicAsset) {
        Debug.v();
        final View headerHolder = v.findViewById(R.id.header_holder);
        final ImageView arrow = ((ImageView) v.findViewById(R.id.arrow));
        final TextView title = ((TextView) v.findViewById(R.id.title));
        final FrameLayout collapsibleView = (FrameLayout) v.findViewById(R.id.collapsible_holder);
        final ContentSmartView content = ((ContentSmartView) v.findViewById(R.id.content));
        final int contentWidth = content.getWidth();
        // The content is measured at most its current width with unbounded height, and the
        // measured height becomes the animation's open end point. It is taken again on every call.
        content.measure(View.MeasureSpec.makeMeasureSpec(contentWidth, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        final int contentHeight = content.getMeasuredHeight();
        final ViewGroup.LayoutParams layoutParams = collapsibleView.getLayoutParams();

        // The arrow rotation tells the current state: 90 collapsed, 270 expanded, otherwise not set up yet.
        int rotation = (int) arrow.getRotation();

        final ValueAnimator expandCollapseAnimator;
        // Left at 0 for the collapse and setup branches, so after their animations end the
        // holder's height is 0.
        int heightAtCompleteion = 0;

        switch (rotation) {
            case 90:
                Debug.v("expand");
                expandCollapseAnimator = ValueAnimator.ofInt(0, contentHeight);
                expandCollapseAnimator.setDuration(getResources().getInteger(R.integer.animation_duration));
                // Expanding ends at WRAP_CONTENT rather than the measured pixel height, so the
                // holder can still follow its content's size after the animation.
                heightAtCompleteion = ViewGroup.LayoutParams.WRAP_CONTENT;
                arrow.setRotation(270f);
                title.setTypeface(null, Typeface.BOLD);
                headerHolder.setBackgroundColor(ContextCompat.getColor(mContext, R.color.primary_60_transparent));
                break;
            case 270:
                Debug.v("collapse");
                expandCollapseAnimator = ValueAnimator.ofInt(contentHeight, 0);
                expandCollapseAnimator.setDuration(getResources().getInteger(R.integer.animation_duration));
                arrow.setRotation(90f);
                title.setTypeface(null, Typeface.NORMAL);
                headerHolder.setBackgroundColor(ContextCompat.getColor(mContext, R.color.primary_10_transparent));
                break;
            default:
                Debug.v("setup");
                // A zero-length animation from 0 to 0 still fires onAnimationEnd, which writes
                // height 0 and leaves the new row collapsed without a visible movement.
                expandCollapseAnimator = ValueAnimator.ofInt(0, 0);
                expandCollapseAnimator.setDuration(0);
                arrow.setRotation(90f);
                title.setTypeface(null, Typeface.NORMAL);
                headerHolder.setBackgroundColor(ContextCompat.getColor(mContext, R.color.primary_10_transparent));
                headerHolder.setContentDescription(mnemonicSubtopicAsset.getTitle());
                // The listener is only attached in the setup branch, so each row gets exactly one.
                // It passes the same row and asset back in, and the arrow rotation picks the next
                // state.
                headerHolder.setOnClickListener(view -> toggleSubtopicView(v, mnemonicSubtopicAsset));
                title.setText(mnemonicSubtopicAsset.getTitle());
                content.setContent(mnemonicSubtopicAsset, mnemonicSubtopicAsset.getRawContent());
                break;
        }
        expandCollapseAnimator.setInterpolator(new DecelerateInterpolator());
        // Copied into a final local because the anonymous listener below can only capture
        // effectively final values.
        final int completedHeight = heightAtCompleteion;
        // On each frame the animated value is written into the shared LayoutParams and applied
        // again, so the holder is laid out at the new height.
        expandCollapseAnimator.addUpdateListener(animation -> {
            int val = (Integer) animation.getAnimatedValue();
            layoutParams.height = val;
            collapsibleView.setLayoutParams(layoutParams);
        });
        expandCollapseAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                Debug.v();
                // Apply the final height ("wrap_content" when expanded).
                layoutParams.height = completedHeight;
                collapsibleView.setLayoutParams(layoutParams);
            }
        });
        expandCollapseAnimator.start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_view_image:
                // Only reachable through the image button, which updateView makes visible when the
                // mnemonic has at least one image.
                ImagesDialogFragment.newInstance(((MnemonicAsset) mAsset).getImages()).show(getFragmentManager(), ImagesDialogFragment.class.getSimpleName());
                break;
            case R.id.lbl_flip:
                // Mirrors the studyNowState switch in updateView, so the button's action matches
                // the label it was given.
                switch (mMnemonicFlashcardsData.studyNowState) {
                    case StudyNowButtonConfig.STUDY_NOW:
                        continueStudying();
                        break;
                    case StudyNowButtonConfig.STUDY_NOW_LOCKED:
                        showUpgradeScreen();
                        break;
                    default:
                        nextModel();
                        break;
                }
                break;
            case R.id.btn_previous:
                previousModel();
                break;
            case R.id.btn_next:
                nextModel();
                break;
        }
    }

    /**
     * Navigate to the upgrade screen.
     */
    private void showUpgradeScreen() {
        Debug.v();
        // The navigation item carries only the destination "upgrade". mContext is cast to
        // Activity, so this needs the fragment to be attached to an Activity.
        NavigationItemAsset navigationItemAsset = new NavigationItemAsset();
        navigationItemAsset.setNavigationDestination("upgrade");
        FragmentFactory.setFragment((Activity) mContext, navigationItemAsset);
    }

    /**
     * Start a study session with the flashcards of this mnemonic.
     */
    private void continueStudying() {
        Debug.v();

        // Retrieve the list of flashcards for this mnemonic
        ArrayList<FlashcardAsset> flashcardAssets = mMnemonicFlashcardsData.flashcardAssets;

        // Randomize the questions.
        int count = flashcardAssets.size();
        Debug.v("Total flashcards: %d", count);
        ProgressMeterData progressMeterData = new ProgressMeterData(mContext, count, 0, 0, 0, 0, 0, false, FlashcardStatus.getInstance(mContext).unanswered, null);
        flashcardAssets = Utils.randomizeFlashcards(flashcardAssets);

        // Setting the navigation destination to the flashcard categories view.
        NavigationItemAsset navigationItemAsset = new NavigationItemAsset();
        navigationItemAsset.setNavigationDestination("flashcard_categories");
        FragmentFactory.setFragment((Activity) mContext, navigationItemAsset, flashcardAssets, progressMeterData);
    }

    /**
     * {@inheritDoc}.
     */
    @Override
    protected void sendAnalytics() {
        // Returns early when the fragment is detached (mContext null) or not the visible page, so
        // neighbouring pages that the pager creates off screen do not log a view.
        if (mContext == null || !getUserVisibleHint()) {
            return;
        }
        Analytics.getInstance().trackEvent(R.string.event_viewed_mnemonic, mAnalyticsProperties);
    }

    /**
     * Construct an intent to allow the user to contact customer support, and pass in basic system
     * information and other helpful reference fields to help customer service resolve the
     * issue.
     */
    private void showTalkToAnExpert() {
        Debug.v();
        // The mnemonic's title, id and text are formatted as HTML paragraphs and fed into the
        // email_intro string. Locale.US keeps the number formatting the same on every device.
        String mnemonicData =
                mAsset != null ? String.format(Locale.US, "<p>%s: %s</p><p>%s: %s</p><p>%s: %s</p>",
                        getString(R.string.mnemonic), ((MnemonicAsset) mAsset).getTitle(),
                        getString(R.string.mnemonic_id), mAsset.getId(),
                        getString(R.string.text), ((MnemonicAsset) mAsset).getText()) : null;
        new Utils.SupportEmailIntentBuilder((Activity) mContext)
                .setBody(getString(R.string.email_intro, mnemonicData) + Utils.getAppAndDeviceInfo(mContext))
                .startIntent();
    }

    //region Loader implementations

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        Debug.v("Loader id: %s", id);
        switch (id) {
            case LOADER_MNEMONIC:
                // Create a new loader for a single Mnemonic Asset.
                return new MnemonicAssetLoader(mContext, String.valueOf(mAsset.getId()));
            case LOADER_MNEMONIC_FLASHCARDS:
                return new MnemonicFlashcardsLoader(mContext, (MnemonicAsset) mAsset);
            default:
                // Ids other than the two declared here are handled by the base class.
                return super.onCreateLoader(id, args);
        }
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        Debug.v("Loader id: %s", loader.getId());
        switch (loader.getId()) {
            case LOADER_MNEMONIC:
                // Set mnemonic asset.
                mAsset = (MnemonicAsset) data;
                // Update view for the mnemonic.
                updateView(LOADER_MNEMONIC);
                // Send analytics for the asset that has been loaded.
                sendAnalytics();
                break;
            case LOADER_MNEMONIC_FLASHCARDS:
                // Set mnemonic flashcard data.
                mMnemonicFlashcardsData = (MnemonicFlashcardsLoader.MnemonicFlashcardsData) data;
                // Update mnemonic flashcards view.
                updateView(LOADER_MNEMONIC_FLASHCARDS);
                break;
            default:
                // Call super loader.
                super.onLoadFinished(loader, data);
                break;
        }
    }

    //endregion
}
