/*
 * Shows the detail screen for one user certification: a loader fetches a UserCertificationAsset
 * keyed by the navigation item's resource id, onLoadFinished stores it and calls updateView, which
 * fills the delivery text, a dismissible learn-more card, a progress card, two content cards and
 * the cycle and expiry dates. Tapping a content card splits the available questions into that
 * card's type and the rest, checks that every referenced image is already downloaded (offering a
 * download first if not), then shows a time-limited warning once per user before opening the
 * question screen. Two SharedPreferences flags carry state between visits: learn-more dismissal
 * per certification id and the accepted warning per user id. The loader is started only after
 * onCreateView has bound the views that updateView writes to.
 */
package com.qualadex.android.fragment;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Loader;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.qualadex.android.AssetHelper;
import com.qualadex.android.Debug;
import com.qualadex.android.FragmentFactory;
import com.qualadex.android.R;
import com.qualadex.android.UserUtils;
import com.qualadex.android.Utils;
import com.qualadex.android.analytics.Analytics;
import com.qualadex.android.dialog.CustomDialogFragment;
import com.qualadex.android.dialog.LoadingDialogFragment;
import com.qualadex.android.loader.UserCertificationLoader;
import com.qualadex.android.model.App;
import com.qualadex.android.model.CertificationAsset;
import com.qualadex.android.model.CertificationFlashcardAsset;
import com.qualadex.android.model.FlashcardAsset;
import com.qualadex.android.model.ImageAsset;
import com.qualadex.android.model.NavigationItemAsset;
import com.qualadex.android.model.ProductVarAsset;
import com.qualadex.android.model.UserCertificationAsset;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class UserCertificationFragment extends BaseFragment {

    /**
     * Loader id shared by initLoader, destroyLoader and the switches in onCreateLoader and
     * onLoadFinished; any other id falls through to BaseFragment.
     */
    private static final int USER_CERTIFICATION_LOADER = 310;
    /**
     * Prefix joined with the user certification id, so an id of 42 gives the key
     * "user_dismissed_pref_42" and each certification remembers its own dismissal.
     */
    private static final String USER_DISMISSED_PREF = "user_dismissed_pref_";
    /**
     * Prefix joined with the user id, not the certification id, so once accepted the warning stays
     * off for every certification of that user.
     */
    private static final String USER_TIME_LIMITED_DIALOG_PREF = "user_time_limited_pref_";

    private SharedPreferences mSharedPreferences;

    /**
     * Null until the loader delivers; updateView draws nothing while it is null, and the click
     * handlers read it assuming a load has finished.
     */
    private UserCertificationAsset mUserCertificationAsset;

    private TextView mCertificationInfo;
    private View mLearnMoreCard;
    private View mCertificationProgressCard;
    private View mCoreContentCard;
    private View mSecondChanceContentCard;
    private TextView mCycleExpiresAt;
    private TextView mCertificationExpiration;

    /**
     * Creates new instance of UserCertificationFragment.
     *
     * @param navigationItem The {@link NavigationItemAsset} that is associated with this fragment.
     * @return A new instance of {@link UserCertificationFragment}.
     */
    public static UserCertificationFragment newInstance(@NonNull NavigationItemAsset navigationItem) {
        // The navigation item goes into the arguments bundle, which the framework keeps when the
        // fragment is recreated.
        Debug.v();

        UserCertificationFragment fragment = new UserCertificationFragment();

        Bundle arguments = new Bundle();
        arguments.putParcelable("key_navigation_item_asset", navigationItem);

        fragment.setArguments(arguments);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Debug.v();

        // The app-wide default preferences file; the two key prefixes keep this screen's flags
        // apart from other entries.
        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        mView = inflater.inflate(R.layout.fragment_user_certification_details, container, false);

        mCertificationInfo = mView.findViewById(R.id.certification_info);
        mLearnMoreCard = mView.findViewById(R.id.learn_more_card);
        mCertificationProgressCard = mView.findViewById(R.id.certification_progress_card);
        mCoreContentCard = mView.findViewById(R.id.core_content_card);
        mSecondChanceContentCard = mView.findViewById(R.id.second_chance_content_card);
        mCycleExpiresAt = mView.findViewById(R.id.cycle_ends);
        mCertificationExpiration = mView.findViewById(R.id.certification_expiration);

        return mView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Debug.v();

        // initLoader reuses a running loader with the same id; results arrive in onLoadFinished,
        // and starting it here, after onCreateView, means the view fields are already bound.
        mLoaderManager.initLoader(USER_CERTIFICATION_LOADER, null, this);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Ensure our title is correct.
        String name = mNavigationItemAsset.getName();
        // Re-applied on every resume rather than once, so the title is right whenever the screen
        // comes back to the front.
        setToolbarTitle(name);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Debug.v();
        // Tears the loader down with the view, so a later load cannot write into views that are
        // gone; onActivityCreated starts it again when a new view is made.
        mLoaderManager.destroyLoader(USER_CERTIFICATION_LOADER);
    }

    @Override
    public void updateView(int loaderId) {
        // Nothing is drawn until onLoadFinished has stored an asset.
        if (mUserCertificationAsset != null) {
            // Certification info.
            renderCertificationInfo();

            // Learn more.
            renderLearnMoreCard();

            // Progress card.
            renderCertificationProgressCard();

            // Core content card.
            renderCoreContentCard(mCoreContentCard, "core");

            // Second chance content card.
            renderCoreContentCard(mSecondChanceContentCard, "remedial");

            //Cycle ends
            mCycleExpiresAt.setText(getString(R.string.cycle_ends_x, DateFormat.getDateInstance()
                    .format(new Date(mUserCertificationAsset.getCycleEndsAt()))));

            //Certification expires
            mCertificationExpiration.setText(getString(R.string.certification_expires, DateFormat.getDateInstance()
                    .format(new Date(mUserCertificationAsset.getExpiresAt()))));
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        Debug.v(viewId);

        // Both ids are given this fragment as their listener in renderLearnMoreCard; other views
        // using this listener fall through untouched.
        switch (viewId) {
            case R.id.learn_more_button:
                // Open the internal_learn_more fragment.
                NavigationItemAsset navigationItemAsset = new NavigationItemAsset();
                // A fresh navigation item that copies only the current name and sets a
                // destination; no resource id or extra is passed on.
                navigationItemAsset.setName(mNavigationItemAsset.getName());
                navigationItemAsset.setNavigationDestination("internal_learn_more");

                FragmentFactory.setFragment((Activity)mContext, navigationItemAsset);
                break;
            case R.id.learn_more_btn_close:
                // Dismiss learn more card.
                dismissLearnMoreCard();
                break;
        }
    }

    /**
     * Hides the card at once and stores the flag that renderLearnMoreCard reads, so the card stays
     * hidden on later loads; apply writes the flag in the background.
     */
    private void dismissLearnMoreCard() {
        // Hide the card.
        mLearnMoreCard.setVisibility(View.GONE);

        // Set dismissed preference.
        String key = USER_DISMISSED_PREF + mUserCertificationAsset.getId();
        mSharedPreferences.edit().putBoolean(key, true).apply();
    }

    private void renderCertificationInfo() {
        Debug.v();

        long nextQuestionsDeliveryDate = mUserCertificationAsset.getNextQuestionsDeliveryDate();
        // Zero or a negative value means no delivery is scheduled, so the line is hidden instead
        // of showing a bogus date.
        if (nextQuestionsDeliveryDate > 0) {
            mCertificationInfo.setVisibility(View.VISIBLE);

            String certificateNumber = mUserCertificationAsset.getCertificationAsset().getCertificateNumber();
            // Chooses the singular noun only when exactly one question is sent per period; zero or
            // two and up use the plural.
            String questionType = mContext.getString(
                    mUserCertificationAsset.getCertificationAsset().getQuestionsPerPeriod() == 1 ?
                            R.string.question_lower :
                            R.string.questions_lower
            );
            // The flags give the weekday and date with an abbreviated month.
            String date = DateUtils.formatDateTime(mContext, nextQuestionsDeliveryDate,
                    DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_WEEKDAY | DateUtils.FORMAT_ABBREV_MONTH);

            // Format arguments go in the order certificate number, question noun, date.
            String nextDelivery = mContext.getString(R.string.x_x_will_be_sent_on_x, certificateNumber, questionType, date);
            mCertificationInfo.setText(nextDelivery);
        } else {
            mCertificationInfo.setVisibility(View.GONE);
        }
    }

    private void renderLearnMoreCard() {
        String key = USER_DISMISSED_PREF + mUserCertificationAsset.getId();
        // Defaults to false, so the card shows until the user closes it with its close button.
        boolean userDismissed = mSharedPreferences.getBoolean(key, false);

        if (!userDismissed) {
            // card icon
            ImageView cardIcon = mView.findViewById(R.id.learn_more_badge);
            Utils.setResourceDrawableFromString(mContext, cardIcon, "ic_certification_maintenance");

            // card title
            TextView title = mView.findViewById(R.id.learn_more_title);
            String certNumber = mUserCertificationAsset.getCertificationAsset().getCertificateNumber();
            title.setText(getString(R.string.extend_your_x_certification, certNumber));

            // setup close button
            View closeButton = mView.findViewById(R.id.learn_more_btn_close);
            closeButton.setOnClickListener(UserCertificationFragment.this);

            // setup learn more button
            View learnMoreButton = mView.findViewById(R.id.learn_more_button);
            learnMoreButton.setOnClickListener(UserCertificationFragment.this);

            // And finally, display the card.
            mLearnMoreCard.setVisibility(View.VISIBLE);
        } else {
            mLearnMoreCard.setVisibility(View.GONE);
        }
    }

    private void renderCertificationProgressCard() {
        int answeredQuestions = mUserCertificationAsset.getNumberOfAnsweredQuestions();
        Debug.v("answeredQuestions: %d", answeredQuestions);

        // Icon
        ImageView icon = mCertificationProgressCard.findViewById(R.id.icon);
        Utils.setResourceDrawableFromString(mContext, icon, "ic_certification_progress");

        // Title
        TextView title = mCertificationProgressCard.findViewById(R.id.title);
        title.setText(R.string.certification_progress);

        // Details
        TextView details = mCertificationProgressCard.findViewById(R.id.details);

        // With no answers the details are muted and no click listener is attached, so there is
        // nothing to review.
        if (answeredQuestions == 0) {
            // No progress.
            details.setText(R.string.complete_questions_to_view_progress);
            details.setTextColor(ContextCompat.getColor(mContext, R.color.text_tertiary));
            details.setAlpha(0.4f);
            details.setTypeface(null, Typeface.NORMAL);
        } else {
            // Make it look clickable.
            details.setText(
                    getString(R.string.review_x_completed_question_x, answeredQuestions,
                            getString(answeredQuestions == 1 ? R.string.question_lower : R.string.questions_lower))
            );
            details.setTextColor(ContextCompat.getColor(mContext, R.color.primary));
            details.setAlpha(1.0f);
            details.setTypeface(null, Typeface.BOLD);

            // Send them to review screen.
            mCertificationProgressCard.setOnClickListener(view -> {
                CertificationAsset certification = mUserCertificationAsset.getCertificationAsset();
                NavigationItemAsset navigationItemAsset = new NavigationItemAsset();
                navigationItemAsset.setName(mNavigationItemAsset.getName());
                navigationItemAsset.setNavigationDestination("internal_user_certification_review");
                // The review destination gets the certification's category id as its resource id
                // and the certification itself as its extra.
                navigationItemAsset.setResourceId(certification.getCategoryId());
                navigationItemAsset.setExtraParcelable(mUserCertificationAsset.getCertificationAsset());

                FragmentFactory.setFragment((Activity)mContext, navigationItemAsset);
            });
        }

        // More (no more text here)
        TextView more = mCertificationProgressCard.findViewById(R.id.details_more);
        // This card never uses the secondary text line, so it is always hidden.
        more.setVisibility(View.GONE);

        // Make sure card is visible.
        mCertificationProgressCard.setVisibility(View.VISIBLE);
    }

    /**
     * Drives both content cards. Each available question becomes a bare FlashcardAsset holding
     * only its id and the certification's category id; questions whose type equals the argument go
     * to typeQuestions, every other one to additionalQuestions. With 3 core and 2 remedial
     * questions, the core card shows 3 credits and holds 2 extras, and the remedial card the
     * reverse.
     */
    private void renderCoreContentCard(@NonNull View card, @NonNull String type) {
        ArrayList<FlashcardAsset> typeQuestions = new ArrayList<>();
        ArrayList<FlashcardAsset> additionalQuestions = new ArrayList<>();

        for (CertificationFlashcardAsset certificationQuestion : mUserCertificationAsset.getAvailableQuestions()) {
            FlashcardAsset flashcard = new FlashcardAsset();
            flashcard.setId(certificationQuestion.getId());
            flashcard.setCategoryId(mUserCertificationAsset.getCertificationAsset().getCategoryId());

            // type.equals returns false for a null question type, so such questions always land in
            // the additional list.
            if (type.equals(certificationQuestion.getQuestionType())) {
                typeQuestions.add(flashcard);
            } else {
                additionalQuestions.add(flashcard);
            }
        }

        int typeQuestionCount = typeQuestions.size();
        Debug.v("%s questions available: %d; Additional questions available: %d", type, typeQuestionCount, additionalQuestions.size());

        // Icon
        ImageView icon = card.findViewById(R.id.icon);

        // Title (title might be replaced below).
        TextView title = card.findViewById(R.id.title);

        // A type other than the two handled leaves the icon and title as the layout has them.
        switch (type) {
            case "core":
                Utils.setResourceDrawableFromString(mContext, icon, "ic_certification_content");

                // The product variable is looked up under a key taken from a string resource; when
                // none is stored, the title falls back to a string built with the app's name.
                ProductVarAsset coreContentTitleAsset = AssetHelper.loadProductVar(mContext.getContentResolver(), getString(R.string.core_content_title));
                String titleString = coreContentTitleAsset != null ?
                        coreContentTitleAsset.getValue() :
                        getString(R.string.core_app_content, App.getInstance(mContext).getName());
                title.setText(titleString);
                break;

            case "remedial":
                Utils.setResourceDrawableFromString(mContext, icon, "ic_certification_remedial");
                title.setText(R.string.second_chance_content);
                break;
        }

        // Credits available
        TextView creditsAvailable = card.findViewById(R.id.credits_available);
        // A count of 1 gives "1 " plus the singular credit string; 0 or 2 and up take the plural.
        creditsAvailable.setText(Utils.buildString(typeQuestionCount, " ", getString(typeQuestionCount == 1 ? R.string.credit : R.string.credits)));

        // Click listener
        card.setOnClickListener(view -> {
            Debug.v();
            startQuestions(type, typeQuestions, additionalQuestions);
        });

        // Details & more
        TextView details = card.findViewById(R.id.details);
        TextView more = card.findViewById(R.id.details_more);

        // Only a card with unanswered questions of its own type is enabled; a disabled card does
        // not run its click listener, so no session starts with zero questions of that type.
        if (typeQuestionCount > 0) {
            details.setText(Utils.buildString(getString(R.string.x_unanswered, typeQuestionCount), " ",
                    getString(typeQuestionCount == 1 ? R.string.question_lower : R.string.questions_lower)));
            details.setTextColor(ContextCompat.getColor(mContext, R.color.primary));
            details.setAlpha(1.0f);
            more.setVisibility(View.GONE);
            card.setEnabled(true);
        } else {
            switch (type) {
                // Core shows the caught-up text plus the notify line; remedial instead mutes the
                // details and hides the line.
                case "core":
                    details.setText(getString(R.string.all_caught_up));
                    more.setText(getString(R.string.notify_when_next_question_available));
                    more.setVisibility(View.VISIBLE);
                    break;

                case "remedial":
                    // Html.fromHtml is used because this resource string holds markup that should
                    // render as styled text.
                    details.setText(Html.fromHtml(getString(R.string.return_soon_for_missed_credits)));
                    details.setTextColor(ContextCompat.getColor(mContext, R.color.text_tertiary));
                    details.setAlpha(0.4f);
                    more.setVisibility(View.GONE);
                    break;
            }
            card.setEnabled(false);
        }

        // Make sure card is visible.
        card.setVisibility(View.VISIBLE);
    }

    private void startQuestions(@NonNull String type, @NonNull ArrayList<FlashcardAsset> typeQuestions, @NonNull ArrayList<FlashcardAsset> additionalQuestions) {
        Debug.v();

        // Questions of the tapped type come first, then the others, each list keeping its loop
        // order.
        ArrayList<FlashcardAsset> flashcardsToStart = new ArrayList<>(typeQuestions);
        flashcardsToStart.addAll(additionalQuestions);
        Debug.v("flashcardsToStart: %s", flashcardsToStart);

        // A set, so an image used by several questions is checked and downloaded once.
        HashSet<String> imageUrls = new HashSet<>();
        ContentResolver resolver = mContext.getContentResolver();

        for (FlashcardAsset flashcard : flashcardsToStart) {
            // Load expanded flashcard.
            flashcard = AssetHelper.loadFlashcard(mContext, flashcard.getId(), flashcard.getCategoryId());

            // Gather external image urls from database.
            ArrayList<ImageAsset> imageAssets = AssetHelper.loadImages(resolver, flashcard.getId());
            for (ImageAsset imageAsset : imageAssets) {
                String url = imageAsset.getUrl();
                if (!TextUtils.isEmpty(url)) {
                    imageUrls.add(url);
                }
            }

            // Gather any external image urls from the question.
            Document document = Utils.createJsoupDocument(flashcard.getQuestion());
            Elements elements = document.getElementsByTag("img");
            for (Element element : elements) {
                String url = element.attr("src");
                if (!TextUtils.isEmpty(url)) {
                    imageUrls.add(url);
                }
            }
        }
        Debug.v("imageUrls: %s", imageUrls);

        boolean missingImages = false;
        // Stops at the first image that is not downloaded; one missing image is enough to show the
        // prompt.
        for (String imageUrl : imageUrls) {
            if (!Utils.verifyImageDownloaded(mContext, imageUrl, false)) {
                missingImages = true;
                break;
            }
        }
        Debug.v("missingImages: %b", missingImages);

        if (missingImages) {
            // Some images are missing, ask user to download them.
            CustomDialogFragment.Builder builder = new CustomDialogFragment.Builder(mContext);
            builder.setIcon(R.drawable.ic_alert);
            builder.setTitle(R.string.missing_images);
            builder.setSubTitle(R.string.missing_images_text);
            // After a successful download this method runs again with the same arguments, so the
            // image check is repeated and the questions start only once every image is present.
            builder.setPositiveButton(R.string.download_now, (dialog, which) -> {
                Debug.v();

                final LoadingDialogFragment fragment = LoadingDialogFragment.newInstance(getString(R.string.downloading_images_please_wait));
                fragment.show(mContext);

                // Our handler/action for when all images are downloaded.
                UserUtils.ImageDownloaderTask.Notification imagesDownloadedCallback = success -> {
                    Debug.v("successful: %b", success);

                    // If we are still alive.
                    if (mContext != null) {
                        // Dismiss fragment.
                        fragment.cancel();

                        if (success) {
                            // Start the questions!
                            startQuestions(type, typeQuestions, additionalQuestions);
                        } else {
                            // Inform user of error.
                            Toast.makeText(mContext, R.string.unable_to_download_images, Toast.LENGTH_LONG).show();
                        }
                    }
                };

                // Start downloading.
                UserUtils.ImageDownloaderTask downloaderTask = new UserUtils.ImageDownloaderTask(mContext, imageUrls, imagesDownloadedCallback);
                downloaderTask.execute();
            });
            // Only closes the dialog; the questions are not started until the user taps the card
            // again.
            builder.setNeutralButton(R.string.maybe_later, (dialog, which) -> {
                Debug.v();

                // Do nothing.
            });

            // Show dialog.
            builder.create().show();
        } else {
            // All images are downloaded, start questions!

            // Determine if the time-limited dialog should be shown.
            boolean shouldShowTimeLimitedDialog;
            String prefKey = USER_TIME_LIMITED_DIALOG_PREF + mUserCertificationAsset.getUserId();

            // Shown until the user has accepted it once.
            shouldShowTimeLimitedDialog = mSharedPreferences.getBoolean(prefKey, true);

            if (shouldShowTimeLimitedDialog) {
                // Show time-limited dialog warning.
                new CustomDialogFragment.Builder(mContext)
                        .setGraphicLayout(R.layout.question_timer_view_pop_up)
                        .setTitle(R.string.certification_dialog_time_limited_title)
                        .setSubTitle(R.string.certification_dialog_time_limited_subtitle)
                        .setPositiveButton(R.string.certification_dialog_time_limited_action, (dialog, which) -> {
                            Debug.v();

                            // Don't show the time-limited dialog again.
                            mSharedPreferences.edit()
                                    .putBoolean(prefKey, false)
                                    .apply();

                            // Start up flashcard fragment.
                            startQuestions(flashcardsToStart);

                            // Track analytics.
                            Analytics
                                    .getInstance()
                                    .trackEvent(
                                        R.string.event_selected_button_on_alert_screen,
                                        mUserCertificationAsset.getCertificationAsset()
                                    );
                        })
                        .create()
                        .show();
            } else {
                // Start up flashcard fragment.
                startQuestions(flashcardsToStart);
            }

            // Track analytics.
            if ("core".equals(type)) {
                Analytics
                        .getInstance()
                        .trackEvent(
                                R.string.event_selected_core_ase_content,
                                mUserCertificationAsset.getCertificationAsset()
                        );
            }
        }
    }

    /**
     * Overload used after all checks pass: builds a destination carrying the user certification
     * id, the certification's display name and the certification itself, and hands the flashcard
     * list to FragmentFactory.
     */
    private void startQuestions(ArrayList<FlashcardAsset> flashcardsToStart) {
        Debug.v();

        NavigationItemAsset navigationItemAsset = new NavigationItemAsset();
        navigationItemAsset.setId(mUserCertificationAsset.getId());
        navigationItemAsset.setName(mUserCertificationAsset.getCertificationAsset().getDisplayName());
        navigationItemAsset.setNavigationDestination("internal_user_certification");
        navigationItemAsset.setExtraParcelable(mUserCertificationAsset.getCertificationAsset());

        FragmentFactory.setFragment((Activity)mContext, navigationItemAsset, flashcardsToStart);
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        Debug.v("Loader id: %d", id);

        switch (id) {
            case USER_CERTIFICATION_LOADER:
                // The loader is keyed by the navigation item's resource id, which identifies the
                // user certification to load.
                return new UserCertificationLoader(mContext, mNavigationItemAsset.getResourceId());

            default:
                return super.onCreateLoader(id, args);
        }
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        int id = loader.getId();

        switch (id) {
            case USER_CERTIFICATION_LOADER:
                // The data is cast unchecked to the asset type; updateView then draws every card
                // from it.
                mUserCertificationAsset = (UserCertificationAsset)data;
                updateView(id);

                // Logged on every delivery from this loader, not only on the first view of the
                // screen.
                Analytics
                        .getInstance()
                        .trackEvent(
                                R.string.event_viewed_certification_detail_screen,
                                mUserCertificationAsset.getCertificationAsset()
                        );
                break;

            default:
                super.onLoadFinished(loader, data);
                break;
        }
    }
}
