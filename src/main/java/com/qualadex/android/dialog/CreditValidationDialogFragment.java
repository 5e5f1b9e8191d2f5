package com.qualadex.android.dialog;

import android.app.Activity;
import android.app.LoaderManager;
import android.content.Loader;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatTextView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.qualadex.android.Debug;
import com.qualadex.android.R;
import com.qualadex.android.Utils;
import com.qualadex.android.analytics.Analytics;
import com.qualadex.android.loader.UserCertificationLoader;
import com.qualadex.android.model.CertificationAsset;
import com.qualadex.android.model.NavigationItemAsset;
import com.qualadex.android.model.UserCertificationAsset;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;

public class CreditValidationDialogFragment extends SuperDialogFragment implements LoaderManager.LoaderCallbacks<UserCertificationAsset>, View.OnClickListener {
    //region Constants

    /**
     * Dialog Bundle constants
     */
    private static final String KEY_CREDIT_EARNED = "key_credit_earned";

    /**
     * Loader ID constants
     */
    private static final int USER_CERTIFICATION_LOADER = 330;

    //endregion

    //region Views

    /**
     * View used for the award icon
     */
    private ImageView mIcon;

    /**
     * View used for card title
     */
    private TextView mCardTitle;

    /**
     * View used for the number of credits earned value
     */
    private TextView mCreditsEarnedValue;

    /**
     * View used for the credit progress bar
     */
    private ProgressBar mProgressBar;

    /**
     * View used for the description
     */
    private TextView mDescription;

    /**
     * View used for choosing how to continue on CreditValidationDialogFragment
     */
    private View mContinueHolder;

    /**
     * View used for questions available text
     */
    private TextView mQuestionsAvailable;

    /**
     * View used for continue button
     */
    private Button mContinueButton;

    /**
     * View used for return button
     */
    private Button mReturnButton;

    /**
     * View used for the all caught up section
     */
    private View mCaughtUpHolder;

    /**
     * View used for all caught up textview
     */
    private AppCompatTextView mAllCaughtUp;

    //endregion

    //region Variables

    /**
     * Was credit earned
     */
    private boolean mCreditEarned;

    /**
     * Current user certification asset
     */
    private UserCertificationAsset mUserCertificationAsset;

    //endregion



    //region Start/Create/Destroy methods

    /**
     * New instance creator
     *
     * @param navigationItemAsset navigation item the certification is loaded for
     * @param creditEarned        whether a credit was earned
     * @return DialogFragment instance
     */
    public static CreditValidationDialogFragment newInstance(@NonNull NavigationItemAsset navigationItemAsset, boolean creditEarned) {
        CreditValidationDialogFragment creditValidationDialogFragment = new CreditValidationDialogFragment();

        Bundle args = new Bundle();
        // This key string must match the one read back in onCreate.
        args.putParcelable("key_navigation_item", navigationItemAsset);
        args.putBoolean(KEY_CREDIT_EARNED, creditEarned);

        creditValidationDialogFragment.setArguments(args);

        return creditValidationDialogFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();

        if (args != null) {
            mNavigationItemAsset = args.getParcelable("key_navigation_item");
            mCreditEarned = args.getBoolean(KEY_CREDIT_EARNED);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {

        // Get the main dialog layout instance and create it to display
        mDialogLayout = inflater.inflate(R.layout.fragment_credit_validation, container, false);
        // The card stays hidden until updateView() has loaded data, so an empty card is never
        // shown.
        mDialogLayout.setVisibility(View.GONE);

        // Find views
        mIcon = mDialogLayout.findViewById(R.id.award_icon);
        mCardTitle = mDialogLayout.findViewById(R.id.title);
        mCreditsEarnedValue = mDialogLayout.findViewById(R.id.credits_earned_value);
        mProgressBar = mDialogLayout.findViewById(R.id.progress_bar);
        mDescription = mDialogLayout.findViewById(R.id.description);
        mContinueHolder = mDialogLayout.findViewById(R.id.continue_holder);
        mQuestionsAvailable = mDialogLayout.findViewById(R.id.questions_available);
        mContinueButton = mDialogLayout.findViewById(R.id.continue_button);
        mContinueButton.setOnClickListener(this);
        mReturnButton = mDialogLayout.findViewById(R.id.return_button);
        mReturnButton.setOnClickListener(this);
        mCaughtUpHolder = mDialogLayout.findViewById(R.id.caught_up_holder);
        mAllCaughtUp = mDialogLayout.findViewById(R.id.caught_up);

        return mDialogLayout;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // initLoader reuses an existing loader with this ID, so after a configuration change the
        // last result is delivered again instead of reloading.
        mLoaderManager.initLoader(USER_CERTIFICATION_LOADER, null, this);
    }

    //endregion

    //region UI methods

    private void updateView() {

        if (mUserCertificationAsset == null) {
            // Nothing was loaded
            return;
        }

        // Get extras to update header view
        CertificationAsset certificationAsset = mUserCertificationAsset.getCertificationAsset();

        // Update earned credits and progress bar
        int numberOfEarnedCredits = mUserCertificationAsset.getNumberOfEarnedCredits();
        int minimumCreditsRequired = certificationAsset.getMinimumCreditsRequired();

        mCreditsEarnedValue.setText(Html.fromHtml(getString(R.string.x_over_x, numberOfEarnedCredits, minimumCreditsRequired)));
        // Progress is a rounded percentage, e.g. 3 of 5 credits gives 60.
        mProgressBar.setProgress(Math.round((((float) numberOfEarnedCredits) * 100.0f) / (float) minimumCreditsRequired));
        // State 3 takes the extension branch; every other state shows the earned or not-earned
        // credit text from mCreditEarned.
        if (mUserCertificationAsset.getUserCertificationState() == 3) {
            // credits earned for extending
            if (Utils.setResourceDrawableFromString(mContext, mIcon, "ic_certification_maintenance")) {
                mIcon.setVisibility(View.VISIBLE);
            }
            mCardTitle.setBackground(ContextCompat.getDrawable(mContext, R.drawable.bg_credit_validation_title_cert_earned));
            mCardTitle.setText(getString(R.string.certification_extended));
            // One calendar year is added to the current expiry to get the displayed renewal date.
            Calendar renewedCalendar = Calendar.getInstance();
            renewedCalendar.setTimeInMillis(mUserCertificationAsset.getExpiresAt());
            renewedCalendar.add(Calendar.YEAR, 1);
            long renewedCertificationDate = renewedCalendar.getTimeInMillis();
            // The date is formatted with the default locale's date style.
            String date = java.text.DateFormat.getDateInstance().format(new Date(renewedCertificationDate));

            mDescription.setText(getString(R.string.successfully_extended_certification, certificationAsset.getCertificateNumber(), date));
            mAllCaughtUp.setText(Html.fromHtml(getString(R.string.want_to_keep_going)));
        } else {
            mCardTitle.setText(getString(mCreditEarned ? R.string.one_credit_earned : R.string.did_not_earn_credit));
            mDescription.setText(Html.fromHtml(mCreditEarned ? getString(R.string.answer_correctly_to_extend_certification) : getString(R.string.sorry_did_not_earn_credit, certificationAsset.getRemedialDelay())));
            mAllCaughtUp.setText(Html.fromHtml(getString(R.string.all_caught_up_notification)));
        }

        // Update if next continue is valid
        int availableQuestionsSize = mUserCertificationAsset.getAvailableQuestions().size();
        mContinueHolder.setVisibility(availableQuestionsSize > 0 ? View.VISIBLE : View.GONE);
        // Exactly one question selects the singular word; zero and larger counts use the plural.
        mQuestionsAvailable.setText(getString(R.string.you_have_x_questions_available, availableQuestionsSize, certificationAsset.getCertificateNumber(), getString(availableQuestionsSize == 1 ? R.string.question_lower : R.string.questions_lower)));
        mReturnButton.setText(getString(R.string.return_to_x_certification, certificationAsset.getDisplayName()));

        // Show the caught up section if there are no more questions
        mCaughtUpHolder.setVisibility(availableQuestionsSize == 0 ? View.VISIBLE : View.GONE);


        mDialogLayout.setVisibility(View.VISIBLE);

        // The event is sent on every onLoadFinished delivery that has data, not only on first
        // display.
        Analytics.getInstance().trackEvent(R.string.event_viewed_credit_earned_page, certificationAsset);
    }

    //endregion

    //region OnClick methods

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.continue_button:
                dismissAllowingStateLoss();
                break;
            // This button can only be tapped after updateView() has made the layout visible, so
            // mUserCertificationAsset is not null here.
            case R.id.return_button:
                Analytics.getInstance().trackEvent(R.string.event_return_to_certification_detail_view, mUserCertificationAsset.getCertificationAsset());
                ((Activity) mContext).finish();
                break;
        }
    }

    //endregion

    //region Callback methods

    @Override
    public Loader<UserCertificationAsset> onCreateLoader(int id, Bundle args) {

        // mNavigationItemAsset comes from the arguments read in onCreate, so the fragment must be
        // created through newInstance.
        return new UserCertificationLoader(mContext, mNavigationItemAsset.getId());
    }

    @Override
    public void onLoadFinished(Loader<UserCertificationAsset> loader, UserCertificationAsset data) {

        // A null result is stored as well; updateView() then returns early and the card stays
        // hidden.
        mUserCertificationAsset = data;

        updateView();
    }

    @Override
    public void onLoaderReset(Loader<UserCertificationAsset> loader) {
        Debug.v("Loader reset: %d", loader.getId());
    }

    //endregion
}
