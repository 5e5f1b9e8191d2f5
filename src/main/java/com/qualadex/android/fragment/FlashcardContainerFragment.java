/*
 * Shows one flashcard page inside a pager. It starts two loaders, one for the flashcard and one
 * for its category, and pushes each loaded result into the SuperFlashcardFragment held in the
 * child container. It builds the options menu from product variables and keeps the bookmark menu
 * item in step with the stored flashcard state. It also prepares a share intent with the question
 * text and a screenshot, and a support email describing the current question. Title and share
 * intent change only while this page is the one visible to the user; subclasses fill in the empty
 * tip hooks, which the two Runnable fields forward to.
 */
package com.qualadex.android.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.content.Loader;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.ShareCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.ShareActionProvider;
import android.text.Html;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.qualadex.android.AssetHelper;
import com.qualadex.android.Debug;
import com.qualadex.android.R;
import com.qualadex.android.Utils;
import com.qualadex.android.analytics.Analytics;
import com.qualadex.android.loader.CategoryAssetLoader;
import com.qualadex.android.loader.FlashcardAssetLoader;
import com.qualadex.android.model.AnswerAsset;
import com.qualadex.android.model.App;
import com.qualadex.android.model.CategoryAsset;
import com.qualadex.android.model.CertificationAsset;
import com.qualadex.android.model.FlashcardAsset;
import com.qualadex.android.model.FlashcardState;
import com.qualadex.android.model.FlashcardStatus;
import com.qualadex.android.model.NavigationDestination;
import com.qualadex.android.model.ProductVarAsset;

import java.util.List;
import java.util.Locale;

public abstract class FlashcardContainerFragment extends BasePagerLoaderFragment {

    public static final long TIP_DELAY_SHOW_TIME = 2000;
    public static final long TIP_DELAY_HIDE_TIME = 5500;

    /**
     * Loader IDs shared by onCreateLoader and updateView; any other ID falls through to the base
     * class, so these must not collide with IDs it handles.
     */
    public static final int LOADER_FLASHCARD = 101;
    public static final int LOADER_CATEGORY  = 102;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Debug.v();

        // The Handler binds to the looper of the thread running onCreate, so runnables posted to
        // it run on that thread.
        mHandler = new Handler();

        mFlashcardStatus = FlashcardStatus.getInstance(mContext);
    }

    @Override
    public void onActivityCreated(@Nullable final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initLoader reuses an existing loader with the same ID, so a recreated fragment
        // reconnects to loaded data instead of reloading.
        mLoaderManager.initLoader(LOADER_FLASHCARD, null, this);
        mLoaderManager.initLoader(LOADER_CATEGORY, null, this);
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        Debug.v();

        // Stays false when the product variable is absent, so the flashcard menu is shown by
        // default.
        boolean hideOverflowMenu = false;

        final ProductVarAsset hideOverflow = AssetHelper.loadProductVar(mContext.getContentResolver(), getString(R.string.hide_overflow_menu));
        if (hideOverflow != null) {
            hideOverflowMenu = hideOverflow.getValueAsBoolean();
        }

        if (!hideOverflowMenu) {
            inflater.inflate(R.menu.menu_flashcard, menu);

            // Mark importance.
            final MenuItem favorite = menu.findItem(R.id.action_mark_importance);
            if (favorite != null) {
                updateFavoriteMenuItem(favorite);
            }

            // Share.
            final MenuItem item = menu.findItem(R.id.action_share);
            if (item != null) {
                // The share item starts disabled, before any share intent exists.
                item.setEnabled(false);

                mShareActionProvider = (ShareActionProvider)MenuItemCompat.getActionProvider(item);
                if (mShareActionProvider != null) {
                    // Picking a share target first writes a screenshot to the cache directory
                    // under the file name "screenshot", the same name the stream URI in
                    // getShareIntent ends with.
                    mShareActionProvider.setOnShareTargetSelectedListener(new ShareActionProvider.OnShareTargetSelectedListener() {
                        @Override
                        public boolean onShareTargetSelected(ShareActionProvider source, Intent intent) {
                            Debug.v();
                            Utils.saveScreenshot((Activity)mContext, mContext.getCacheDir() + "/screenshot");
                            Analytics.getInstance().trackEvent(R.string.event_shared_question, mAnalyticsProperties);
                            return false;
                        }
                    });
                }
            }
        }

        final ProductVarAsset feedback = AssetHelper.loadProductVar(mContext.getContentResolver(), getString(R.string.show_question_feedback_option));
        if (feedback != null && feedback.getValueAsBoolean()) {
            inflater.inflate(R.menu.menu_question_feedback, menu);
        }

        // User menu items.
        String navigationDestination = mNavigationItemAsset.getNavigationDestination();
        if (NavigationDestination.isUserCertification(navigationDestination)) {
            final MenuItem target = menu.findItem(R.id.user_account);
            if (target != null) {
                target.setVisible(false);
            }
        }

        // Runs after the share provider is obtained above, so the share intent can be attached in
        // the same pass.
        updateActionBar();

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onPrepareOptionsMenu(final Menu menu) {
        super.onPrepareOptionsMenu(menu);

        // The feedback item is shown only while the card's back side fills the container; any
        // other child, or none, hides it.
        if (mChildFragmentManager != null) {
            final MenuItem feedback = menu.findItem(R.id.action_question_feedback);
            if (feedback != null) {
                final Fragment fragment = mChildFragmentManager.findFragmentById(R.id.container);
                if (fragment instanceof FlashcardBackFragment) {
                    feedback.setVisible(true);
                } else {
                    feedback.setVisible(false);
                }
            }
        }
    }


    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        Debug.v(item);

        switch (item.getItemId()) {
            case R.id.action_mark_importance: {
                toggleFavoriteMenuItem(item);
                return true;
            }
            case R.id.action_question_feedback: {
                showTalkToAnExpert();
                // The cast assumes the navigation item's extra parcelable is a CertificationAsset;
                // any other type throws ClassCastException.
                Analytics.getInstance().trackEvent(R.string.event_selected_feedback_icon, (CertificationAsset)mNavigationItemAsset.getExtraParcelable());
                return true;
            }
            case R.id.action_talk_to_an_expert: {
                showTalkToAnExpert();
                Analytics.getInstance().trackEvent(R.string.event_compose_question_improvement, mAnalyticsProperties);
                return true;
            }
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();

        Debug.v();
    }

    @Override
    public Loader onCreateLoader(final int id, final Bundle args) {
        Debug.v("index: %d, loader: %d", mIndex, id);

        switch (id) {
            case LOADER_FLASHCARD: {
                // Both loaders treat mAsset as a FlashcardAsset and take its category ID; the
                // flashcard loader also gets the flashcard's own ID.
                return new FlashcardAssetLoader(mContext, mNavigationItemAsset, mAsset.getId(), ((FlashcardAsset)mAsset).getCategoryId(), true);
            }
            case LOADER_CATEGORY: {
                return new CategoryAssetLoader(mContext, mNavigationItemAsset, ((FlashcardAsset)mAsset).getCategoryId(), false, false);
            }
        }

        return super.onCreateLoader(id, args);
    }

    @Override
    public void updateView(final int id) {
        Debug.v("index: %d, id: %d", mIndex, id);

        // Runs for each finished loader; when no child fragment exists yet, the result is dropped
        // here and nothing is pushed.
        if (mChildFragmentManager != null) {
            final Fragment fragment = mChildFragmentManager.findFragmentById(R.id.container);
            Debug.v("fragment: %s", fragment);
            if (fragment != null) {
                switch (id) {
                    case LOADER_FLASHCARD: {
                        Debug.v("Updating flashcards");
                        ((SuperFlashcardFragment)fragment).setQuestion((FlashcardAsset)mAsset);
                        break;
                    }
                    case LOADER_CATEGORY: {
                        Debug.v("Updating category");
                        ((SuperFlashcardFragment)fragment).setCategory(mCategoryAsset);
                        break;
                    }
                }
            }
        }
    }

    private void showTalkToAnExpert() {
        Debug.v();

        // Stays null when there is no flashcard, in which case the email_intro format receives
        // null.
        String content = null;
        if (mAsset != null) {
            final String categoryPath = Utils.generateCategoryPathString(mContext, mCategoryAsset);
            final String question = getString(R.string.question);
            final String flashcardId = getString(R.string.flashcard_id);
            final String rationale = getString(R.string.rationale);
            // Builds the category path followed by three HTML paragraphs; for flashcard ID 42 the
            // middle one reads "<p>label: 42</p>", with the label taken from resources.
            content = String.format(Locale.getDefault(), "%s<p>%s: %s</p><p>%s: %s</p><p>%s: %s</p>", categoryPath, question, ((FlashcardAsset)mAsset).getQuestion(), flashcardId,
                    String.valueOf(mAsset.getId()), rationale, ((FlashcardAsset)mAsset).getRationale());
        }

        final Utils.SupportEmailIntentBuilder builder = new Utils.SupportEmailIntentBuilder((Activity)mContext);
        builder.setBody(getString(R.string.email_intro, content) + Utils.getAppAndDeviceInfo(mContext)).startIntent();
    }

    private Intent getShareIntent() {
        Debug.v();
        final StringBuilder sb = new StringBuilder();

        // The product name fills both placeholders of share_text.
        final String productName = App.getInstance(mContext).getProductName();
        sb.append(getString(R.string.share_text, productName, productName));

        if (mAsset != null) {
            sb.append(((FlashcardAsset)mAsset).getQuestion());

            final List<AnswerAsset> answers = ((FlashcardAsset)mAsset).getAnswers();
            // Each answer's raw content is appended right after the question with no separator;
            // fromHtml below turns the combined markup into styled text.
            for (final AnswerAsset answer : answers) {
                sb.append(answer.getRawContent());
            }
        }

        // Declares an image type and attaches the cached screenshot as the stream, with the
        // question text sent alongside.
        return ShareCompat.IntentBuilder.from((Activity)mContext)
                .setType("image/*")
                .setText(Html.fromHtml(sb.toString()))
                .setStream(Uri.parse("content://com.qualadex.gmat.cache/screenshot"))
                .getIntent();
    }

    protected void updateActionBar() {
        // The pager marks only the current page as visible, so preloaded neighbour pages leave the
        // shared toolbar and share intent alone.
        final boolean visible = getUserVisibleHint();
        Debug.v("visible: %b, flashcard: %s, category: %s", visible, mAsset, mCategoryAsset != null ? mCategoryAsset.getName() : "null");

        if (visible) {
            // Title.
            final String navigationDestination = mNavigationItemAsset.getNavigationDestination();
            // Custom quizzes and user certifications use the navigation item's name; otherwise the
            // category name is used once loaded, and the title is left unchanged until then.
            if (NavigationDestination.isCustomQuiz(navigationDestination) || NavigationDestination.isUserCertification(navigationDestination)) {
                setToolbarTitle(mNavigationItemAsset.getName());
            } else if (mCategoryAsset != null) {
                setToolbarTitle(mCategoryAsset.getName());
            }

            // Share intent.
            if (mAsset != null && mShareActionProvider != null) {
                mShareActionProvider.setShareIntent(getShareIntent());
            }
        }
    }

    private void updateFavoriteMenuItem(final MenuItem menuItem) {
        Debug.v();
        if (mAsset != null) {
            final FlashcardState flashcardState = ((FlashcardAsset)mAsset).getFlashcardState();
            // A missing flashcard state counts as not bookmarked.
            final boolean favorite = flashcardState != null && flashcardState.getBookmarked();
            setFavoriteMenuItem(menuItem, favorite);
        }
    }

    private void toggleFavoriteMenuItem(final MenuItem menuItem) {
        Debug.v();
        if (menuItem != null) {
            // The current state is read back from the title: if it shows mark_unimportant the card
            // is bookmarked, so favorite becomes false; any other title gives true.
            final String title = (String)menuItem.getTitle();
            final boolean favorite = !title.equals(getString(R.string.mark_unimportant));
            setFavoriteMenuItem(menuItem, favorite);
            setFlashcardFavorite(favorite);
        }
    }

    private void setFavoriteMenuItem(final MenuItem menuItem, final boolean favorite) {
        Debug.v("menuItem: %s, favorite: %b", menuItem, favorite);
        if (menuItem != null) {
            // Placeholder only; both branches below replace it.
            int iconRes = -1;

            if (favorite) {
                menuItem.setTitle(R.string.mark_unimportant);
                iconRes = R.drawable.ic_action_important;
            } else {
                menuItem.setTitle(R.string.mark_important);
                iconRes = R.drawable.ic_action_not_important;
            }

            // If the drawable cannot be resolved, the previous icon is kept.
            final Drawable icon = ContextCompat.getDrawable(mContext, iconRes);
            if (icon != null) {
                menuItem.setIcon(icon);
            }
        }
    }

    private void setFlashcardFavorite(final boolean favorite) {
        Debug.v(favorite);
        if (mAsset != null) {
            // Passes only the bookmark flag, in the last argument position, leaving the other
            // argument slots null.
            AssetHelper.updateFlashcardState(mContext, (FlashcardAsset)mAsset, null, null, null, null, null, null, favorite);

            if (favorite) {
                // Only marking a card is tracked; unmarking sends no event.
                Analytics.getInstance().trackEvent(R.string.event_bookmarked_practice_question, mAnalyticsProperties);
            }
        }
    }

    protected void updateFlashcardStatus(final int status) {
        Debug.v(status);
        // INVALID_STATUS is ignored entirely: nothing is stored and no analytics property is
        // added.
        if (mAsset != null && status != FlashcardStatus.INVALID_STATUS) {
            AssetHelper.updateFlashcardState(mContext, (FlashcardAsset)mAsset, status, null, null, null, null, null, null);

            // Records the status as readable text under the question_marked_as property of the
            // analytics properties.
            addAnalyticsProperty(R.string.property_question_marked_as, mFlashcardStatus.getStatusString(status));
        }
    }

    /**
     * Empty hook; subclasses override it and hideTip to show or hide their own tip.
     */
    protected void showTip() {

    }

    protected void hideTip() {

    }

    /**
     * Read when pushing the category to the child, setting the title and building the support
     * email.
     */
    protected CategoryAsset mCategoryAsset;
    protected FlashcardStatus mFlashcardStatus;
    protected ShareActionProvider mShareActionProvider;
    protected Handler mHandler;
    /**
     * Forwards to showTip at run time, so a subclass override is the one that runs.
     */
    protected Runnable mRunnableShowTip = new Runnable() {
        @Override
        public void run() {
            FlashcardContainerFragment.this.showTip();
        }
    };
    protected Runnable mRunnableHideTip = new Runnable() {
        @Override
        public void run() {
            FlashcardContainerFragment.this.hideTip();
        }
    };
    protected boolean mFlipped;

}
