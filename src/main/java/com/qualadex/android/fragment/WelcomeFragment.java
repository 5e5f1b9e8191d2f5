/*
 * Fills the account welcome screen. setUpView sets the title and subtitle from product variables,
 * falls back to a built-in title, sets the labels and listeners of the sign-up and sign-in
 * buttons, and then runs the trial banner and terms-of-use steps. onClick sends sign-in and email
 * sign-up taps to setFragment and every other tap to the base class. The terms sentence is built
 * from up to three optional documents, and each document present becomes a clickable span that
 * opens a dialog showing its text.
 */
package com.qualadex.android.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.qualadex.android.ApptimizeHelper;
import com.qualadex.android.AssetHelper;
import com.qualadex.android.Debug;
import com.qualadex.android.R;
import com.qualadex.android.annotation.UserAction;
import com.qualadex.android.dialog.CustomDialogFragment;
import com.qualadex.android.model.App;
import com.qualadex.android.model.NavigationItemAsset;
import com.qualadex.android.model.ProductVarAsset;

public class WelcomeFragment extends BaseUserAccountFragment {

    public static WelcomeFragment newInstance(@NonNull NavigationItemAsset navigationItemAsset) {
        Debug.v();
        WelcomeFragment f = new WelcomeFragment();
        Bundle args = new Bundle();
        args.putParcelable("key_navigation_item_asset", navigationItemAsset);
        f.setArguments(args);
        return f;
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_welcome;
    }

    @Override
    protected void setUpView() {
        // Product variable keys come from string resources; a null result means the product
        // defines no such text.
        ProductVarAsset prepareToMaster = AssetHelper.loadProductVar(mContext.getContentResolver(), getString(R.string.welcome_screen_prepare_text_line_1));
        ProductVarAsset onAnySchedule = AssetHelper.loadProductVar(mContext.getContentResolver(), getString(R.string.welcome_screen_prepare_text_line_2));

        if (prepareToMaster != null) {
            // Product variable values may contain HTML markup, so they are parsed before display.
            mScreenTitle.setText(Html.fromHtml(prepareToMaster.getValue()));
        } else {
            // No text was specified, using default text.
            String productName = App.getInstance(mContext).getProductName();
            // This is needed for prepare_to_master_the_x_by_studying_anywhere_anytime.
            ProductVarAsset appName = AssetHelper.loadProductVar(mContext.getContentResolver(), getString(R.string.home_screen_app_name));
            // A non-empty home-screen app name takes the place of the app's product name; a null
            // or empty one keeps the default.
            if (appName != null && !TextUtils.isEmpty(appName.getValue())) {
                productName = appName.getValue();
            }

            mScreenTitle.setText(getString(R.string.prepare_to_master_the_x_by_studying_anywhere_anytime, productName));
        }

        if (onAnySchedule != null) {
            mScreenSubtitle.setText(Html.fromHtml(onAnySchedule.getValue()));
            // Only a custom subtitle is bolded and shifted: top padding shrinks by the small
            // padding and bottom padding grows by the global padding.
            mScreenSubtitle.setTypeface(null, Typeface.BOLD);
            mScreenSubtitle.setPadding(mScreenSubtitle.getPaddingLeft(),
                mScreenSubtitle.getPaddingTop() - getResources().getDimensionPixelSize(R.dimen.global_padding_small),
                mScreenSubtitle.getPaddingRight(),
                mScreenSubtitle.getPaddingBottom() + getResources().getDimensionPixelSize(R.dimen.global_padding));
        }

        mFacebookButton.setText(getString(R.string.sign_up_with_facebook));
        // The Facebook button has no case in onClick here, so its taps reach super.onClick.
        mFacebookButton.setOnClickListener(this);
        mActionButton.setText(getString(R.string.sign_up_with_email));
        mActionButton.setOnClickListener(this);
        mOptionOneButton.setVisibility(View.VISIBLE);
        mOptionOneButton.setText(getString(R.string.already_have_an_account));
        mOptionOneButton.setOnClickListener(this);

        addTrialBanner();
        checkTermsOfUse();
    }

    @Override
    public void onClick(View view) {
        Debug.v();
        int id = view.getId();
        switch (id) {
            case R.id.user_account_option_one:
                Debug.v();
                // The option button leads to sign-in and the action button leads to sign-up.
                setFragment(UserAction.USER_SIGN_IN);
                break;
            case R.id.user_account_action:
                Debug.v();
                setFragment(UserAction.USER_SIGN_UP);
                break;
            default:
                super.onClick(view);
                break;
        }
    }

    private void checkTermsOfUse() {
        Debug.v();
        // Build terms of use text.
        final ProductVarAsset conditionsOfUseProductVar = AssetHelper.loadProductVar(mContext.getContentResolver(), getString(R.string.conditions_of_use));
        final ProductVarAsset termsAndConditionsVar = AssetHelper.loadProductVar(mContext.getContentResolver(), getString(R.string.terms_and_conditions));
        final ProductVarAsset privacyPolicyVar = AssetHelper.loadProductVar(mContext.getContentResolver(), getString(R.string.privacy_policy));
        // With no documents defined, the terms text view is left as the layout sets it.
        if (conditionsOfUseProductVar == null && termsAndConditionsVar == null && privacyPolicyVar == null) {
            // No product vars to show.
            return;
        }

        // Setup html and links.
        final String conditionsOfUse = getString(R.string.agree_to_conditions);
        final String termsAndConditions = getString(R.string.agree_to_terms_of_use);
        final String privacyPolicy = getString(R.string.privacy_policy_link);
        final String separator = getString(R.string.and);

        // Separators depend on which documents are present. Example: conditions and terms give
        // prefix + conditions + and + terms; terms and privacy give prefix + terms + and +
        // privacy; all three give prefix + conditions + terms + and + privacy, with no separator
        // before terms.
        StringBuilder terms = new StringBuilder();
        terms.append(getString(R.string.by_signing_up_you_agree_to_our));
        if (conditionsOfUseProductVar != null) {
            terms.append(conditionsOfUse);
        }
        if (termsAndConditionsVar != null) {
            if (conditionsOfUseProductVar != null && privacyPolicyVar == null) {
                terms.append(separator);
            }
            terms.append(termsAndConditions);
        }
        if (privacyPolicyVar != null) {
            if (conditionsOfUseProductVar != null || termsAndConditionsVar != null) {
                terms.append(separator);
            }
            terms.append(privacyPolicy);
        }

        final String termsOfUse = terms.toString();
        SpannableString spanText = new SpannableString(termsOfUse);

        // Conditions of use, set clickable span.
        if (conditionsOfUseProductVar != null) {
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    // The anonymous span captures the final product variable, so the dialog reads
                    // its value when tapped.
                    new CustomDialogFragment.Builder(mContext)
                            .setTitle(R.string.conditions_of_use_popup)
                            .setSubTitle(conditionsOfUseProductVar.getValue())
                            .create().show();
                }
            };

            // Remove a space used for link spacing.
            String link = conditionsOfUse.trim();
            // Trimming keeps the surrounding spaces out of the clickable range; indexOf matches
            // the first place the link text appears in the sentence.
            int start = termsOfUse.indexOf(link);
            int end = start + link.length();
            // EXCLUSIVE_EXCLUSIVE keeps the span from spreading to text inserted at its edges.
            spanText.setSpan(clickableSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // Terms and conditions, set clickable span.
        if (termsAndConditionsVar != null) {
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    new CustomDialogFragment.Builder(mContext)
                            .setTitle(R.string.terms_conditions)
                            .setSubTitle(termsAndConditionsVar.getValue())
                            .create().show();
                }
            };

            // Remove a space used for link spacing.
            String link = termsAndConditions.trim();
            int start = termsOfUse.indexOf(link);
            int end = start + link.length();
            spanText.setSpan(clickableSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // Privacy policy, set clickable span.
        if (privacyPolicyVar != null) {
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    new CustomDialogFragment.Builder(mContext)
                            .setTitle(R.string.privacy_policy_title)
                            .setSubTitle(privacyPolicyVar.getValue())
                            .create().show();
                }
            };

            // Remove a space used for link spacing.
            String link = privacyPolicy.trim();
            // The privacy link is located the same way as the other two links, on its trimmed
            // text.
            int start = termsOfUse.indexOf(link);
            int end = start + link.length();
            spanText.setSpan(clickableSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        TextView termsOfUseTextView = (TextView) mView.findViewById(R.id.terms_of_use);
        // A ClickableSpan receives taps only when the TextView uses LinkMovementMethod.
        termsOfUseTextView.setMovementMethod(LinkMovementMethod.getInstance());
        termsOfUseTextView.setText(spanText);
        termsOfUseTextView.setVisibility(View.VISIBLE);
    }

    private void addTrialBanner() {
        Debug.v();
        // Show trial banner if needed.
        int trialDurationDays = ApptimizeHelper.getTrialDuration(mContext);
        if (trialDurationDays == 0) {
            // Use app optioned trial length.
            trialDurationDays = App.getInstance(mContext).getDefaultTrialDuration();
        }

        if (trialDurationDays > 0) {
            // Set trial banner text.
            ProductVarAsset trialBanner = AssetHelper.loadProductVar(mContext.getContentResolver(), getString(R.string.welcome_screen_trial_banner));
            if (trialBanner != null) {
                // Unlike the title, the banner text is set as plain text, and its visibility is
                // not changed here.
                mTrialBanner.setText(trialBanner.getValue());
            }
        }
    }
}
