/*
 * Feeds a RecyclerView a review screen in which position 0 is a header and every later position is
 * one flashcard row, so a row's flashcard index is its position minus one. The header is either
 * quiz statistics or certification statistics, chosen by the navigation destination. Data arrives
 * through updateHeader and updateFlashcards, which replace the shared fields and rebind
 * everything. onCreateViewHolder then inflates by view type and onBindViewHolder dispatches to a
 * bind method. The header binds compute totals and percentages and count them up from zero with
 * ValueAnimators, and tapping a row opens the flashcard set at that row's index.
 */
package com.qualadex.android.adapter;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.qualadex.android.AssetHelper;
import com.qualadex.android.Debug;
import com.qualadex.android.FragmentFactory;
import com.qualadex.android.R;
import com.qualadex.android.model.CategoryAsset;
import com.qualadex.android.model.CategoryInfo;
import com.qualadex.android.model.CategoryInfoHolder;
import com.qualadex.android.model.CategoryState;
import com.qualadex.android.model.CertificationAsset;
import com.qualadex.android.model.FlashcardAsset;
import com.qualadex.android.model.FlashcardState;
import com.qualadex.android.model.FlashcardStatus;
import com.qualadex.android.model.NavigationItemAsset;
import com.qualadex.android.model.ProgressMeterData;
import com.qualadex.android.ui.ContentSmartView;
import com.qualadex.android.ui.ProgressRing;

import java.util.ArrayList;

public class ReviewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View-type codes returned by getItemViewType and switched on by both onCreateViewHolder and
     * onBindViewHolder, so the three values must stay distinct.
     */
    private static final int TYPE_FLASHCARD_ITEM = 0;
    private static final int TYPE_QUIZ_REVIEW_HEADER = 1;
    private static final int TYPE_CERTIFICATION_REVIEW_HEADER = 2;

    private Context mContext;
    private LayoutInflater mLayoutInflater;

    /**
     * Starts empty, so getItemCount returns 1 (the header only) until updateFlashcards supplies
     * cards.
     */
    private ArrayList<FlashcardAsset> mFlashcards = new ArrayList<>();

    /**
     * Set only by updateHeader from the first CategoryInfo; while it is null, bindQuizStatsHolder
     * skips the title, subtitle and streak and the streak shows 0.
     */
    private CategoryAsset mCategory;
    private NavigationItemAsset mNavigationItemAsset;
    /**
     * Replaced wholesale by updateHeader; the quiz header reads all of its totals from it on every
     * bind.
     */
    private CategoryInfoHolder mCategoryInfoHolder = new CategoryInfoHolder();

    public ReviewAdapter(@NonNull Context context, @NonNull NavigationItemAsset navigationItemAsset) {
        Debug.v();

        this.mContext = context;
        this.mNavigationItemAsset = navigationItemAsset;

        // The inflater is created once here; the context must also be an Activity, because the row
        // click handler casts it to one.
        mLayoutInflater = LayoutInflater.from(mContext);
    }

    private class FlashcardHolder extends RecyclerView.ViewHolder {
        View flashcardRow;
        ContentSmartView question;
        ImageView correctIncorrect;

        FlashcardHolder(View view) {
            super(view);

            // Setup the flashcard row view
            flashcardRow = view.findViewById(R.id.flashcard_row);

            // Setup question content
            question = (ContentSmartView) view.findViewById(R.id.question);
            // Made non-clickable so that taps on the question reach the row's click listener set
            // in bindFlashcardHolder.
            question.setClickable(false);

            // Setup correct|incorrect icon
            correctIncorrect = (ImageView) view.findViewById(R.id.ic_correct_incorrect);
            // Stays hidden until bindFlashcardHolder sets the correct or incorrect icon.
            correctIncorrect.setVisibility(View.INVISIBLE);
        }
    }

    private class QuizStatsHolder extends RecyclerView.ViewHolder {
        TextView mQuizCategory;
        TextView mQuizTitle;

        ProgressRing mProgressRing;
        TextView mPercentCorrect;

        TextView mStreak;

        TextView mTimeMinutes;
        TextView mTimeSeconds;

        TextView mAnsweredCorrectly;
        TextView mTotalAnswered;

        QuizStatsHolder(View view) {
            super(view);

            View tags = view.findViewById(R.id.tags);
            // The shared progress header layout is reused, with tags hidden and only the quiz
            // review section shown.
            tags.setVisibility(View.GONE);

            view.findViewById(R.id.quiz_review).setVisibility(View.VISIBLE);

            mQuizTitle = (TextView) view.findViewById(R.id.lbl_quiz_title);
            mQuizCategory = (TextView) view.findViewById(R.id.lbl_quiz_category);

            mProgressRing = (ProgressRing) view.findViewById(R.id.total_progress);
            mPercentCorrect = (TextView) view.findViewById(R.id.lbl_percent_correct);

            mStreak = (TextView) view.findViewById(R.id.lbl_longest_streak);

            mTimeMinutes = (TextView) view.findViewById(R.id.lbl_time_minutes);
            mTimeSeconds = (TextView) view.findViewById(R.id.lbl_time_seconds);

            mAnsweredCorrectly = (TextView) view.findViewById(R.id.lbl_answered_correctly);
            mTotalAnswered = (TextView) view.findViewById(R.id.lbl_total_answered);
        }
    }

    class CertificationStatsHolder extends RecyclerView.ViewHolder {
        ProgressRing mProgressRing;
        TextView mPercentCorrect, mCertificationProgress, mNumberCorrect;

        CertificationStatsHolder(View view) {
            super(view);

            mProgressRing = (ProgressRing) view.findViewById(R.id.progress_ring);
            mPercentCorrect = (TextView) view.findViewById(R.id.lbl_percent_correct);
            mCertificationProgress = (TextView) view.findViewById(R.id.certification_progress_value);
            mNumberCorrect = (TextView) view.findViewById(R.id.questions_correct_value);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        switch (viewType) {
            case TYPE_QUIZ_REVIEW_HEADER:
                view = mLayoutInflater.inflate(R.layout.fragment_progress_header, parent, false);
                return new QuizStatsHolder(view);
            case TYPE_CERTIFICATION_REVIEW_HEADER:
                view = mLayoutInflater.inflate(R.layout.user_cert_review_header, parent, false);
                return new CertificationStatsHolder(view);
            case TYPE_FLASHCARD_ITEM:
                view = mLayoutInflater.inflate(R.layout.simple_flashcard_row, parent, false);
                return new FlashcardHolder(view);
            // Unreachable for the current types, since getItemViewType only yields the three codes
            // above.
            default:
                return null;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Dispatches on the holder's own view type, so each cast matches the holder class that
        // onCreateViewHolder built for that type.
        switch (holder.getItemViewType()) {
            case TYPE_QUIZ_REVIEW_HEADER:
                bindQuizStatsHolder((QuizStatsHolder) holder);
                break;
            case TYPE_CERTIFICATION_REVIEW_HEADER:
                bindCertificationStatsHolder((CertificationStatsHolder) holder);
                break;
            case TYPE_FLASHCARD_ITEM:
                bindFlashcardHolder((FlashcardHolder) holder, position);
                break;
            default:
                break;
        }
    }

    private void bindQuizStatsHolder(@NonNull QuizStatsHolder holder) {
        Debug.v();

        int longestStreak = 0;
        if (mCategory != null) {
            // Perform null checks on the category state
            CategoryState categoryState = mCategory.getCategoryState();
            if (categoryState != null) {
                // Load the longest streak
                longestStreak = categoryState.getLongestStreak();
            }

            // The category counts as its own root when its name matches the top ancestor's name,
            // and then the subtitle is hidden. Otherwise the subtitle shows the root's name.
            CategoryAsset rootCategory = getRootCategory(mCategory);
            boolean isRootCategory = rootCategory.getName() != null && rootCategory.getName().equals(mCategory.getName());

            holder.mQuizTitle.setText(mCategory.getName());
            // Set the category name
            if (isRootCategory) {
                holder.mQuizCategory.setVisibility(View.GONE);
            } else {
                holder.mQuizCategory.setVisibility(View.VISIBLE);
                holder.mQuizCategory.setText(rootCategory.getName());
            }
        }

        // Determine totals
        int totalCount = mCategoryInfoHolder.allUnansweredTotal + mCategoryInfoHolder.allRedTotal + mCategoryInfoHolder.allYellowTotal + mCategoryInfoHolder.allGreenTotal;
        int percentCorrect = 0;
        int averageTimeSeconds = 0;
        // Guards the two divisions, so an empty holder shows 0 % and 0:00.
        if (totalCount > 0) {
            // Determine correct total
            int correctCount = mCategoryInfoHolder.allCorrectTotal;

            // Determine percent correct
            float correctFloat = correctCount * 100f;
            percentCorrect = Math.round(correctFloat / totalCount);

            // Determine time
            long totalTime = mCategoryInfoHolder.allTime;
            // Integer division truncates the average, and the result is treated as seconds below.
            averageTimeSeconds = (int) (totalTime / totalCount);
        }

        // Assign calculated values
        int numberOfMinutes = averageTimeSeconds / 60;
        int numberOfSeconds = averageTimeSeconds % 60;

        // Animate the text values
        AnimatorSet animatorSet = new AnimatorSet();
        // All six counters run together under one interpolator and duration, each formatting its
        // own string resource on every frame.
        animatorSet.playTogether(
                animateNumber(percentCorrect, R.string.value_percent, holder.mPercentCorrect),
                animateNumber(mCategoryInfoHolder.allCorrectTotal, R.string.correct_slash, holder.mAnsweredCorrectly),
                animateNumber(totalCount, R.string.total_correct, holder.mTotalAnswered),
                animateNumber(numberOfMinutes, R.string.time_minutes, holder.mTimeMinutes),
                animateNumber(numberOfSeconds, R.string.time_seconds, holder.mTimeSeconds),
                animateNumber(longestStreak, longestStreak == 1 ? R.string.single_question : R.string.number_questions, holder.mStreak));
        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());

        // Determine animation duration based on resource integer
        int animationDuration = mContext.getResources().getInteger(R.integer.progress_animation_duration);
        animatorSet.setDuration(animationDuration);
        animatorSet.start();

        // Animate the progress ring
        holder.mProgressRing.setProgress(percentCorrect);
    }

    private void bindCertificationStatsHolder(@NonNull CertificationStatsHolder holder) {
        Debug.v();

        int percentCorrect = 0;
        int answered = 0;
        int correct = 0;

        // A card counts as answered only if its state exists and its correct flag is non-null.
        // Example: three true, one false and two null give correct 3, answered 4 and percent
        // round(300 / 4) = 75.
        for (FlashcardAsset flashcardAsset : mFlashcards) {
            FlashcardState flashcardState = flashcardAsset.getFlashcardState();
            if (flashcardState != null && flashcardState.getCorrect() != null) {
                if (flashcardState.getCorrect()) {
                    correct++;
                }
                answered++;
            }
        }

        if (answered > 0) {
            float correctFloat = correct * 100f;
            percentCorrect = Math.round(correctFloat / answered);
        }

        int certMinCredits = 0;
        // Required credits stay 0 unless there are flashcards and the navigation item's extra
        // parcelable is a CertificationAsset.
        if (mFlashcards.size() > 0 && mNavigationItemAsset.getExtraParcelable() instanceof CertificationAsset){
            CertificationAsset certificationAsset = (CertificationAsset) mNavigationItemAsset.getExtraParcelable();
            certMinCredits = certificationAsset.getMinimumCreditsRequired();
        }

        // Animate numbers
        ValueAnimator credit = ValueAnimator.ofInt(0, correct);
        ValueAnimator creditsRequired = ValueAnimator.ofInt(0, certMinCredits);
        creditsRequired.addUpdateListener(animation -> {
            if (mContext != null) {
                holder.mCertificationProgress.setText(mContext.getString(R.string.x_of_x_credits_earned, credit.getAnimatedValue(), creditsRequired.getAnimatedValue()));
            }
        });

        ValueAnimator questions = ValueAnimator.ofInt(0, answered);
        questions.addUpdateListener(animation -> {
            if (mContext != null) {
                // Shows the animated correct count over the animated answered count.
                holder.mNumberCorrect.setText(mContext.getString(R.string.x_of_x_correct, credit.getAnimatedValue(), questions.getAnimatedValue()));
            }
        });

        AnimatorSet animatorSet = new AnimatorSet();

        animatorSet.playTogether(animateNumber(percentCorrect, R.string.value_percent, holder.mPercentCorrect), credit, creditsRequired, questions);
        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());

        // Determine animation duration based on resource integer
        int animationDuration = mContext.getResources().getInteger(R.integer.progress_animation_duration);
        animatorSet.setDuration(animationDuration);
        animatorSet.start();

        // Animate the progress ring
        holder.mProgressRing.setProgress(percentCorrect);
    }

    /**
     * Returns an animator, not yet started, that counts from 0 to value and writes the formatted
     * resource string into textView on each frame. The caller starts it, here through an
     * AnimatorSet.
     */
    private ValueAnimator animateNumber(int value, int resourceId, TextView textView) {
        final ValueAnimator numberAnimator = ValueAnimator.ofInt(0, value);

        numberAnimator.addUpdateListener(animation -> {
            if (mContext != null) {
                textView.setText(mContext.getString(resourceId, numberAnimator.getAnimatedValue()));
            }
        });

        return numberAnimator;
    }

    private void bindFlashcardHolder(@NonNull FlashcardHolder holder, int position) {
        // Position 0 is the header, so flashcard rows are offset by one.
        final int index = position - 1;
        Debug.v("Holder position %s", position);

        // Determine flashcard asset
        FlashcardAsset asset = mFlashcards.get(index);

        holder.question.setContent(asset, asset.getQuestion());
        holder.flashcardRow.setContentDescription(String.valueOf(index));

        String label;
        int icon;

        // Determine icon
        FlashcardState flashcardState = asset.getFlashcardState();
        // Boolean.TRUE.equals treats a missing state or a null flag as not correct, so unanswered
        // cards show the incorrect icon and label.
        if (flashcardState != null && Boolean.TRUE.equals(flashcardState.getCorrect())) {
            label = "correct";
            icon = R.drawable.icon_radio_correct;
        } else {
            label = "incorrect";
            icon = R.drawable.icon_radio_incorrect;
        }

        holder.correctIncorrect.setImageDrawable(ContextCompat.getDrawable(mContext, icon));
        holder.correctIncorrect.setContentDescription(label);
        holder.correctIncorrect.setVisibility(View.VISIBLE);

        holder.flashcardRow.setOnClickListener(v -> {
            Debug.v();

            // Carries the number of flashcards and, through setIndex, the tapped card's index into
            // the opened screen.
            ProgressMeterData progressMeterData = new ProgressMeterData(mContext, mFlashcards.size(), 0, 0, 0, 0, 0, false, FlashcardStatus.getInstance(mContext).unanswered, null);
            progressMeterData.setIndex(index);

            // The cast fails with a ClassCastException if the adapter was built with a
            // non-Activity context.
            FragmentFactory.setFragment((Activity) mContext, new NavigationItemAsset(mNavigationItemAsset), mFlashcards, progressMeterData);
        });
    }

    @Override
    public int getItemCount() {
        // Always add one for the header
        return mFlashcards.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            // Only this destination string selects the certification header; every other
            // destination gets the quiz header.
            return "internal_user_certification_review".equals(mNavigationItemAsset.getNavigationDestination())?TYPE_CERTIFICATION_REVIEW_HEADER:TYPE_QUIZ_REVIEW_HEADER;
        }

        return TYPE_FLASHCARD_ITEM;
    }

    public void updateHeader(CategoryInfoHolder categoryInfoHolder) {
        Debug.v();
        mCategoryInfoHolder = categoryInfoHolder;
        // Only the first CategoryInfo is used; if the list is empty or its first entry is null,
        // mCategory keeps its earlier value.
        if (mCategoryInfoHolder.categoryInfoList.size() > 0) {
            CategoryInfo categoryInfo = (CategoryInfo) mCategoryInfoHolder.categoryInfoList.get(0);
            if (categoryInfo != null) {
                mCategory = categoryInfo.getAssetAsCategory();
            }
        }
        // A full refresh is needed because the header's view type and contents may both change.
        notifyDataSetChanged();
    }

    public void updateFlashcards(@NonNull ArrayList<FlashcardAsset> flashcards) {
        // The caller's list is stored by reference, so later changes to it show up only after
        // another notify call.
        mFlashcards = flashcards;
        notifyDataSetChanged();
    }

    /**
     * Recursively follows parentCategoryId while it is positive and the parent loads, and returns
     * the topmost category reached. A category whose parent cannot be loaded is treated as the
     * root, and each step queries the content resolver during binding.
     */
    private CategoryAsset getRootCategory(CategoryAsset categoryAsset) {
        int parentCategoryId = categoryAsset.getParentCategoryId();

        if (parentCategoryId > 0) {
            CategoryAsset parentCategory = AssetHelper.loadCategory(mContext.getContentResolver(), String.valueOf(parentCategoryId), false, false);
            if (parentCategory != null) {
                return getRootCategory(parentCategory);
            }
        }

        return categoryAsset;
    }
}
