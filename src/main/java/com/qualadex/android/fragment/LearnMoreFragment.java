/*
 * Static screen with one header icon and four explanation rows. Each row is a view that contains
 * its own icon, title and details children, filled from fixed resources. The toolbar title is
 * taken from the navigation item's name each time the fragment resumes.
 */
package com.qualadex.android.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.qualadex.android.R;
import com.qualadex.android.Utils;
import com.qualadex.android.model.NavigationItemAsset;

/**
 * A fragment to display Learn More screen.
 */
public class LearnMoreFragment extends BaseFragment {

    public static LearnMoreFragment newInstance(@NonNull NavigationItemAsset navigationItemAsset) {
        LearnMoreFragment learnMoreFragment = new LearnMoreFragment();

        Bundle bundle = new Bundle();
        bundle.putParcelable("key_navigation_item_asset", navigationItemAsset);

        learnMoreFragment.setArguments(bundle);

        return learnMoreFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_learn_more, container, false);

        ImageView headerIcon = (ImageView) mView.findViewById(R.id.header_icon);
        // The header icon is looked up by its drawable name as a string.
        Utils.setResourceDrawableFromString(mContext, headerIcon, "ic_certification_maintenance");

        // Questions once answered for credits.
        View questionsCredits = mView.findViewById(R.id.questions_credits);

        // The rows share the same child ids, so each lookup is scoped to its row view; searching
        // mView would return the first row's child every time.
        ImageView iconQuestionsCredits = (ImageView) questionsCredits.findViewById(R.id.icon);
        iconQuestionsCredits.setImageResource(R.drawable.icon_upgrade_checkmark_check_unfilled);

        TextView titleQuestionsCredits = (TextView) questionsCredits.findViewById(R.id.title);
        titleQuestionsCredits.setText(R.string.correct_answers_credits);

        TextView detailsQuestionsCredits = (TextView) questionsCredits.findViewById(R.id.details);
        detailsQuestionsCredits.setText(R.string.answer_correct_for_credits);


        // Answer one at a time.
        View questionsTiming = mView.findViewById(R.id.questions_timing);

        ImageView iconQuestionsTiming = (ImageView) questionsTiming.findViewById(R.id.icon);
        iconQuestionsTiming.setImageResource(R.drawable.ic_cards);

        TextView titleQuestionsTiming = (TextView) questionsTiming.findViewById(R.id.title);
        titleQuestionsTiming.setText(R.string.answer_one_at_a_time);

        TextView detailsQuestionsTiming = (TextView) questionsTiming.findViewById(R.id.details);
        detailsQuestionsTiming.setText(R.string.answer_questions_at_your_pace);


        // Missed questions.
        View questionsMissed = mView.findViewById(R.id.questions_missed);

        ImageView iconQuestionsMissed = (ImageView) questionsMissed.findViewById(R.id.icon);
        iconQuestionsMissed.setImageResource(R.drawable.icon_incorrect);

        TextView titleQuestionsMissed = (TextView) questionsMissed.findViewById(R.id.title);
        titleQuestionsMissed.setText(R.string.missed_question_try_again);

        TextView detailsQuestionsMissed = (TextView) questionsMissed.findViewById(R.id.details);
        detailsQuestionsMissed.setText(R.string.missed_question_served_up_new_in_future);


        // Recertify.
        View recertify = mView.findViewById(R.id.recertify);

        ImageView iconRecertify = (ImageView) recertify.findViewById(R.id.icon);
        iconRecertify.setImageResource(R.drawable.ic_award_outline);
        // Changing the layout params before the first layout pass means the new 40 dimension
        // height is used without a requestLayout call.
        iconRecertify.getLayoutParams().height = getResources().getDimensionPixelSize(R.dimen.dimen_40);

        TextView titleRecertify = (TextView) recertify.findViewById(R.id.title);
        titleRecertify.setText(R.string.credits_tally_recertified);

        TextView detailsRecertify = (TextView) recertify.findViewById(R.id.details);
        detailsRecertify.setText(R.string.track_progress_with_statistics);

        return mView;
    }

    @Override
    public void onResume() {
        // The title is set on every resume, so it is applied again whenever this screen returns to
        // the foreground.
        super.onResume();

        // Set ToolBar Title
        setToolbarTitle(mNavigationItemAsset.getName());
    }

    @Override
    public void onClick(View v) {
        // Override in subclass.
    }

    @Override
    public void updateView(int pageState) {
        // Override in subclass.
    }
}
