/*
 * Lays out one flashcard as a RecyclerView list: a question row at position 0, answer rows after
 * it, and a footer row at the end. The question type string on the current FlashcardAsset decides
 * which answer holder class is inflated and how it is bound. For that reason onCreateViewHolder
 * and onBindViewHolder go through two parallel switches that must stay in step. updateFlashcard
 * swaps in a card, recomputes the select-all-that-apply flag and rebinds every row, while
 * updateCategory only re-renders the scratchpad button captured during the last question bind.
 * Answer rows write taps and typed entries back into the FlashcardAsset and its flashcard state,
 * then call package-level hooks such as updateSubmitButtonState and the render methods, which are
 * empty here so a subclass can supply its own behaviour.
 */
package com.qualadex.android.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qualadex.android.AssetHelper;
import com.qualadex.android.Debug;
import com.qualadex.android.FragmentFactory;
import com.qualadex.android.MediaHelper;
import com.qualadex.android.R;
import com.qualadex.android.Utils;
import com.qualadex.android.analytics.Analytics;
import com.qualadex.android.dialog.CaseDialogFragment;
import com.qualadex.android.dialog.DrawDialogFragment;
import com.qualadex.android.model.AnswerAsset;
import com.qualadex.android.model.AnswerNumericEntry;
import com.qualadex.android.model.App;
import com.qualadex.android.model.AttachmentAsset;
import com.qualadex.android.model.CaseAsset;
import com.qualadex.android.model.CategoryAsset;
import com.qualadex.android.model.ExhibitAsset;
import com.qualadex.android.model.FlashcardAsset;
import com.qualadex.android.model.HotspotAsset;
import com.qualadex.android.model.ImageAsset;
import com.qualadex.android.model.NavigationItemAsset;
import com.qualadex.android.ui.AnswerButtonType;
import com.qualadex.android.ui.ContentSmartView;
import com.qualadex.android.ui.QuestionTimer;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Abstract base for both sides of a card; the sides are told apart with instanceof
 * FlashcardFrontAdapter. The front side gets click listeners and text watchers so answers can be
 * changed, and every other subclass gets read-only rows.
 */
abstract public class FlashcardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    /**
     * View-type codes. getItemViewType in this class returns only TYPE_QUESTION, TYPE_ANSWER and
     * TYPE_FOOTER, and onCreateViewHolder builds holders for just those three.
     */
    public static final int TYPE_HEADER = 0;
    public static final int TYPE_QUESTION_STATUS = 1;
    public static final int TYPE_TOGGLE_QUESTION = 2;
    public static final int TYPE_QUESTION = 3;
    public static final int TYPE_ANSWER = 4;
    public static final int TYPE_EXPLANATION = 5;
    public static final int TYPE_DISCUSSION_ITEM = 6;
    public static final int TYPE_FOOTER = 7;

    /**
     * Cast to Activity whenever a dialog or fragment is shown, so the adapter must be built with
     * an Activity context.
     */
    Context mContext;
    LayoutInflater mLayoutInflater;

    /**
     * Replaced wholesale by updateFlashcard; every count, view-type and bind call reads it, so
     * rows always reflect the card last passed in.
     */
    FlashcardAsset mFlashcardAsset = new FlashcardAsset();
    private CategoryAsset mCategoryAsset = new CategoryAsset();
    /**
     * True when the card accepts several answers. It is set in updateFlashcard and decides both
     * the select-all label and whether checkbox or radio icons are drawn.
     */
    boolean mIsSata;
    /**
     * Kept from the last question-row bind so updateCategory can refresh it. It is null until the
     * question row is first bound, and renderScratchpadButton then does nothing.
     */
    private View mScratchPadButton;
    /**
     * Read once from the App setting in the constructor; when true, answer icons use the lettered
     * abcd drawables indexed by answer position.
     */
    private boolean mUsesMultipleChoiceLetters;
    NavigationItemAsset mNavigationItemAsset;

    FlashcardAdapter(@NonNull Context context, @NonNull NavigationItemAsset navigationItemAsset)
    {
        mContext = context;
        mNavigationItemAsset = navigationItemAsset;
        mLayoutInflater = LayoutInflater.from(mContext);
        mUsesMultipleChoiceLetters = App.getInstance(mContext).getUsesAnswerChoiceLetters();
    }

    /**
     * Builds holders only for the types produced by getItemViewType: the question row, an answer
     * row chosen by question type, and the footer.
     */
    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case TYPE_QUESTION:
                holder = new QuestionHolder(mLayoutInflater.inflate(R.layout.flashcard_question, parent, false));
                break;
            case TYPE_ANSWER:
                holder = createAnswerViewHolder(parent);
                break;
            case TYPE_FOOTER:
                holder = new FooterHolder(mLayoutInflater.inflate(R.layout.flashcard_footer, parent, false));
                break;
        }
        return holder;
    }

    /**
     * Picks the answer holder class from the card's question type at creation time. Both
     * multiple-choice names and any unknown type fall back to the multiple-choice row. Blank text
     * rows receive the column count so each holder inflates that many cells, and the numeric
     * holders receive the front-side flag so that only the front attaches text watchers.
     */
    private RecyclerView.ViewHolder createAnswerViewHolder(ViewGroup parent) {
        RecyclerView.ViewHolder holder;
        switch (mFlashcardAsset.getQuestionType()) {
            case "Hotspot":
                holder = new HotSpotHolder(mLayoutInflater.inflate(R.layout.flashcard_hotspot_answer, parent, false));
                break;
            case "Blank Text Completion":
                holder = new BlankTextCompletionAnswerHolder(mLayoutInflater.inflate(R.layout.flashcard_blank_text_completion_row, parent, false), mFlashcardAsset.getBlankTextColumns());
                break;
            case "Numeric Entry":
                holder = new NumericEntryAnswerHolder(mLayoutInflater.inflate(R.layout.flashcard_numeric_entry, parent, false), this instanceof FlashcardFrontAdapter);
                break;
            case "Fractional Numeric Entry":
                holder = new FractionNumericEntryAnswerHolder(mLayoutInflater.inflate(R.layout.flashcard_fraction_entry, parent, false), this instanceof FlashcardFrontAdapter);
                break;
            case "Ordered Response":
                holder = new OrderedResponseAnswerHolder(mLayoutInflater.inflate(R.layout.flashcard_ordered_response_answer_row, parent, false));
                break;
            case "Multiple Choice":
            case "Single Correct SATA":
            default:
                holder = new MultipleChoiceAnswerHolder(mLayoutInflater.inflate(R.layout.flashcard_multiple_choice_answer_row, parent, false));
                break;
        }
        return holder;
    }

    /**
     * The footer needs no binding. Answer rows receive the adapter position together with the
     * answer offset, so each setup method can subtract the offset to find its answer or row index.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        switch (holder.getItemViewType()) {
            case TYPE_QUESTION:
                setupQuestionHolder((QuestionHolder) holder);
                break;
            case TYPE_ANSWER:
                setupAnswerViewHolder(holder, position, getAnswersItemOffset());
                break;
            case TYPE_FOOTER:
                break;
        }
    }

    /**
     * Casts the holder through the same question-type switch as createAnswerViewHolder; the two
     * switches must list the same cases, or the cast here fails.
     */
    private void setupAnswerViewHolder(RecyclerView.ViewHolder holder, int position, int itemOffset) {
        boolean isFlashcardFrontAdapter = this instanceof FlashcardFrontAdapter;
        switch (mFlashcardAsset.getQuestionType()) {
            case "Hotspot":
                setupHotSpotAnswer((HotSpotHolder) holder);
                break;
            case "Blank Text Completion":
                setupBlankTextCompletionAnswers((BlankTextCompletionAnswerHolder) holder, position, itemOffset, isFlashcardFrontAdapter);
                break;
            case "Numeric Entry":
                setupNumericEntryAnswer((NumericEntryAnswerHolder) holder);
                break;
            case "Fractional Numeric Entry":
                setupFractionNumericEntryAnswer((FractionNumericEntryAnswerHolder) holder);
                break;
            case "Ordered Response":
                setupOrderedResponseAnswers((OrderedResponseAnswerHolder) holder, position, itemOffset);
                break;
            case "Multiple Choice":
            case "Single Correct SATA":
            default:
                setupMultipleChoiceAnswers((MultipleChoiceAnswerHolder) holder, position, itemOffset);
                break;
        }
    }

    /**
     * Position 0 is always the question and the last position is the footer; everything between is
     * an answer. For example, four multiple-choice answers give a count of 6, so positions 1 to 4
     * are answers and 5 is the footer.
     */
    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TYPE_QUESTION;
        } else if (position == getItemCount() - 1) {
            return TYPE_FOOTER;
        } else {
            return TYPE_ANSWER;
        }
    }

    @Override
    public int getItemCount() {
        // One question row, plus the answer rows, plus one footer when hasFooterView allows it.
        return 1 + getAnswersItemCount() + (hasFooterView() ? 1 : 0);
    }

    /**
     * Counts answer rows, not answers. Blank text completion packs getBlankTextColumns answers
     * into each row, so 6 answers in 3 columns give 2 rows; integer division drops a trailing
     * partial row, and the column count must be positive. Hotspot always uses one row. The numeric
     * types log a warning when more than one answer exists but still return one row per answer.
     */
    int getAnswersItemCount() {
        switch (mFlashcardAsset.getQuestionType()) {
            case "Hotspot":
                return 1;
            case "Blank Text Completion":
                return mFlashcardAsset.getAnswers().size() / mFlashcardAsset.getBlankTextColumns();
            case "Numeric Entry":
            case "Fractional Numeric Entry":
                if (mFlashcardAsset.getAnswers().size() > 1)
                    Debug.w("Question type does not support multiple answers");
                return mFlashcardAsset.getAnswers().size();
            case "Multiple Choice":
            case "Single Correct SATA":
            case "Ordered Response":
            default:
                return mFlashcardAsset.getAnswers().size();
        }
    }

    /**
     * Number of rows before the first answer row, which is the question row. Setup methods
     * subtract it from the adapter position to get a zero-based answer or row index.
     */
    int getAnswersItemOffset()
    {
        return 1;
    }
    /**
     * Replaces the card and rebuilds every row. The multi-answer flag is always false for blank
     * text completion. It is true for the Single Correct SATA type whatever the answers are. For
     * every other type it is true only when Utils reports more than one correct answer.
     */
    public void updateFlashcard(@NonNull FlashcardAsset flashcardAsset) {
        mFlashcardAsset = flashcardAsset;
        Debug.v("answers: %d", mFlashcardAsset.getAnswers().size());
        String questionType = mFlashcardAsset.getQuestionType();
        boolean noMoreQuestionInSet = !"Blank Text Completion".equals(questionType)
                && ("Single Correct SATA".equals(questionType)
                || Utils.hasMultipleCorrectAnswers(mFlashcardAsset.getAnswers()));
        mIsSata = noMoreQuestionInSet;
        // A full refresh is needed because the row count and the answer holder class both depend
        // on the new question type.
        notifyDataSetChanged();
    }

    /**
     * Only the scratchpad button depends on the category, so this refreshes that one view instead
     * of notifying the adapter.
     */
    public void updateCategory(@NonNull CategoryAsset categoryAsset) {
        mCategoryAsset = categoryAsset;
        renderScratchpadButton(mScratchPadButton);
    }

    /**
     * Binds the question content, shows the select-all label only when mIsSata is set, and runs
     * the renderQuestion hook. It then rebuilds the attachment list and the case, exhibit and
     * scratchpad controls from the current card.
     */
    private void setupQuestionHolder(@NonNull final QuestionHolder holder) {
        Debug.v();
        holder.question.setContent(mFlashcardAsset, mFlashcardAsset.getQuestion());
        holder.selectAllThatApply.setVisibility(mIsSata ? View.VISIBLE : View.GONE);
        renderQuestion(holder);
        renderAttachments(holder.attachmentHolder);
        renderCaseButton(holder.caseButton);
        renderExhibitButton(holder.exhibitButton);
        // Captured here so a later updateCategory reaches the button that is currently on screen.
        mScratchPadButton = holder.scratchPadButton;
        renderScratchpadButton(mScratchPadButton);
        switch (mFlashcardAsset.getQuestionType())
        {
            // The content description encodes the number of blank-text rows; for example, 6
            // answers in 3 columns give "2::Blank Text Completion".
            case "Blank Text Completion":
                holder.questionContainer.setContentDescription((mFlashcardAsset.getAnswers().size()
                        / mFlashcardAsset.getBlankTextColumns()) + "::Blank Text Completion");
                break;
            // Ordered response cards get extra space under the question row by editing its
            // RecyclerView layout params in place.
            case "Ordered Response":
                ((RecyclerView.LayoutParams) holder.itemView.getLayoutParams()).bottomMargin =
                        mContext.getResources().getDimensionPixelSize(R.dimen.margin_20);
                break;
        }
    }

    /**
     * Hook left empty here; called on every question bind, after the text and select-all label are
     * set.
     */
    void renderQuestion(@NonNull QuestionHolder holder) {

    }

    /**
     * Clears and hides the holder first, because a recycled row may still hold views from a
     * previous card. Only attachments whose content type maps to audio or video get a row; an
     * unmapped type (null) or any other media type is skipped. The holder becomes visible again
     * only if at least one row was added.
     */
    private void renderAttachments(@NonNull final ViewGroup attachmentHolder) {
        Debug.v();
        attachmentHolder.setVisibility(View.GONE);
        attachmentHolder.removeAllViews();

        final ArrayList<AttachmentAsset> attachmentAssets = mFlashcardAsset.getAttachments();

        for (final AttachmentAsset attachmentAsset : attachmentAssets) {
            String mediaType = MediaHelper.getMediaTypeFromContentType(attachmentAsset.getContentContentType());
            if (mediaType != null) {
                int drawableId = 0;
                int textId = 0;
                switch (mediaType) {
                    case "audio":
                        drawableId = R.drawable.icon_play;
                        textId = R.string.listen_to_audio_clip;
                        break;
                    case "video":
                        drawableId = R.drawable.icon_play_video;
                        textId = R.string.watch_video_clip;
                        break;
                }
                // Both ids stay 0 for media types other than audio and video, which keeps those
                // attachments out of the list.
                if (drawableId > 0 && textId > 0) {
                    // build view
                    View attachmentRow = mLayoutInflater.inflate(R.layout.attachment, attachmentHolder, false);
                    attachmentHolder.addView(attachmentRow);
                    final View.OnClickListener clickListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // A tap on an attachment without a URL does nothing. Otherwise the tap
                            // is logged to Analytics with the attachment id and content type, and
                            // then an intent is started for the URL and its MIME type.
                            if (attachmentAsset.getUrl() != null) {
                                HashMap<String, String> attachmentProperties = new HashMap<>();
                                attachmentProperties.put(mContext.getString(R.string.property_attachment_id), String.valueOf(attachmentAsset.getId()));
                                attachmentProperties.put(mContext.getString(R.string.property_attachment_type), attachmentAsset.getContentContentType());
                                Analytics.getInstance().trackEvent(R.string.event_tapped_on_attachment, attachmentProperties);
                                MediaHelper.startIntentForUriAndMimeType(mContext, Uri.parse(attachmentAsset.getUrl()), attachmentAsset.getContentContentType());
                            }
                        }
                    };
                    attachmentRow.findViewById(R.id.attachment_clickable).setOnClickListener(clickListener);

                    // The thumbnail is loaded only when a large image URL is present; otherwise
                    // the image view keeps whatever the layout supplies.
                    if (!TextUtils.isEmpty(attachmentAsset.getLargeImageUrl())) {
                        ImageView thumb = (ImageView) attachmentRow.findViewById(R.id.attachment_thumb);
                        Picasso.get().load(attachmentAsset.getLargeImageUrl()).into(thumb);
                    }

                    ImageView play = (ImageView) attachmentRow.findViewById(R.id.attachment_play);
                    TextView description = (TextView) attachmentRow.findViewById(R.id.attachment_description);
                    play.setImageResource(drawableId);
                    description.setText(mContext.getString(textId));
                }
            }
        }
        if (attachmentHolder.getChildCount() > 0) {
            attachmentHolder.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shown only when the card has a case. An empty button text keeps the label from the layout. A
     * tap opens a CaseDialogFragment through the Activity's fragment manager, keyed by the card id
     * as a string. Without a case the listener is cleared, so a recycled button cannot open the
     * case of an earlier card.
     */
    private void renderCaseButton(@NonNull Button button) {
        Debug.v();
        final CaseAsset caseAsset = mFlashcardAsset.getCase();
        Debug.v("caseAsset: %s", caseAsset);
        if (caseAsset != null) {
            if (!TextUtils.isEmpty(caseAsset.getButtonText())) {
                button.setText(caseAsset.getButtonText());
            }
            button.setVisibility(View.VISIBLE);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CaseDialogFragment.newInstance(caseAsset, String.valueOf(mFlashcardAsset.getId()))
                            .show(((Activity) mContext).getFragmentManager(), CaseDialogFragment.class.getSimpleName());
                }
            });
        } else {
            button.setVisibility(View.GONE);
            button.setOnClickListener(null);
        }
    }

    /**
     * Visible only when the card has at least one exhibit. The listener is cleared otherwise, for
     * the same recycling reason as the case button.
     */
    private void renderExhibitButton(@NonNull Button button) {
        Debug.v();
        final ArrayList<ExhibitAsset> exhibitAssets = mFlashcardAsset.getExhibits();
        Debug.v("exhibitAssets: %s", exhibitAssets);
        if (exhibitAssets.size() != 0) {
            button.setVisibility(View.VISIBLE);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showExhibit(exhibitAssets);
                }
            });
        } else {
            button.setVisibility(View.GONE);
            button.setOnClickListener(null);
        }
    }

    /**
     * Opens the first exhibit. It builds an internal_exhibit navigation item carrying that
     * exhibit's id and name, with the whole card as a parcelable extra, and hands the complete
     * exhibit list to FragmentFactory. It is only reached from a non-empty list.
     */
    private void showExhibit(ArrayList<ExhibitAsset> exhibitAssets) {
        Debug.v();
        ExhibitAsset exhibitAsset = exhibitAssets.get(0); // Show first exhibit
        NavigationItemAsset navigationItemAsset = new NavigationItemAsset();
        navigationItemAsset.setNavigationDestination("internal_exhibit");
        navigationItemAsset.setResourceId(exhibitAsset.getExhibitId());
        navigationItemAsset.setName(exhibitAsset.getName());
        navigationItemAsset.setExtraParcelable(mFlashcardAsset);
        FragmentFactory.setFragment((Activity) mContext, navigationItemAsset, exhibitAssets);
    }

    /**
     * Null-checked because updateCategory can run before any question row has bound. When the
     * category enables the scratchpad, a tap opens a DrawDialogFragment built from the card's
     * flashcard state; when it does not, the button is hidden and its listener removed.
     */
    void renderScratchpadButton(View button) {
        Debug.v();
        if (mCategoryAsset.isScratchpadEnabled() && button != null) {
            button.setVisibility(View.VISIBLE);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DrawDialogFragment.newInstance(mFlashcardAsset.getFlashcardState(), true)
                            .show(((Activity) mContext).getFragmentManager(), DrawDialogFragment.class.getSimpleName());
                }
            });
        } else if (button != null) {
            button.setVisibility(View.GONE);
            button.setOnClickListener(null);
        }
    }

    /**
     * Maps the adapter position to an answer index by subtracting the offset; for example,
     * position 3 with offset 1 is answer 2. Selection comes from the AnswerAsset and is pushed
     * onto the row, the status icon, its description and the text typeface. The answer text is
     * made non-clickable so it does not take touches meant for the row.
     */
    private void setupMultipleChoiceAnswers(@NonNull final MultipleChoiceAnswerHolder holder, int position, int itemOffset) {
        int multipleAnswersPos = position - itemOffset;
        final AnswerAsset answerAsset = mFlashcardAsset.getAnswers().get(multipleAnswersPos);
        Debug.v("Multiple choice answer: %s", answerAsset);
        holder.itemView.setContentDescription("Answer row: " + multipleAnswersPos);
        // The lettered icon index comes from indexOf on the answer list rather than from
        // multipleAnswersPos.
        setMultipleChoiceStates(holder.answerStatusView, mFlashcardAsset.getAnswers().indexOf(answerAsset));
        final boolean isSelected = answerAsset.isSelected();
        holder.itemView.setSelected(isSelected);
        holder.answerStatusView.setSelected(isSelected);
        holder.answerStatusView.setContentDescription(isSelected
                ? "Selected" : "Unselected");
        holder.answerView.setTextTypeFace(isSelected);
        holder.answerView.setClickable(false);
        // setAnswerStatusTag and renderMultipleChoiceAnswers are hooks that are empty in this
        // class.
        setAnswerStatusTag(holder.answerStatusView, position, itemOffset,
                isSelected ? "selected" : "unselected");
        holder.answerView.setContent(answerAsset, answerAsset.getRawContent());
        renderMultipleChoiceAnswers(holder, answerAsset, position, itemOffset);
    }

    void renderMultipleChoiceAnswers(@NonNull MultipleChoiceAnswerHolder holder, @NonNull AnswerAsset answerAsset, int position, int itemOffset) {

    }

    /**
     * Creates the required states in a state list drawable based on the question type
     *
     * @param imageView    The image view to which the drawable will be attached to
     * @param currentIndex The index of the current answer
     */
    private void setMultipleChoiceStates(@NonNull ImageView imageView, int currentIndex) {
        Debug.v();
        StateListDrawable drawable = new StateListDrawable();
        // Radio icons are used for single-answer cards and checkboxes when mIsSata is set, with
        // lettered variants when the app setting is on. Lettered variants append an underscore and
        // the answer index, so index 2 looks up names such as icon_abcd_radio_2_selected.
        AnswerButtonType selectedType = mUsesMultipleChoiceLetters ? AnswerButtonType.TYPE_ABCD_RADIO : AnswerButtonType.TYPE_RADIO;
        if (mIsSata) {
            selectedType = mUsesMultipleChoiceLetters ? AnswerButtonType.TYPE_ABCD_CHECKBOX : AnswerButtonType.TYPE_CHECKBOX;
        }
        switch (selectedType) {
            case TYPE_RADIO:
                createButtonStates(drawable, "radio", null);
                break;
            case TYPE_CHECKBOX:
                createButtonStates(drawable, "checkbox", null);
                break;
            case TYPE_ABCD_RADIO:
                createButtonStates(drawable, "abcd_radio", "_" + currentIndex);
                break;
            case TYPE_ABCD_CHECKBOX:
                createButtonStates(drawable, "abcd_checkbox", "_" + currentIndex);
                break;
        }
        imageView.setImageDrawable(drawable);
    }

    /**
     * Order matters because StateListDrawable uses the first entry whose states all match. Correct
     * and incorrect take priority over selection, and the focused or pressed variants come before
     * plain selected. The empty state set goes last and acts as the fallback unselected image.
     * Focused and pressed entries ask setupState for a pressed overlay.
     */
    private void createButtonStates(@NonNull StateListDrawable drawable, @NonNull String iconName, @Nullable String postfix) {
        Debug.v(iconName);
        setupState(drawable, iconName, postfix, "_correct", false,
                new int[]{R.attr.state_correct});
        setupState(drawable, iconName, postfix, "_incorrect", false,
                new int[]{R.attr.state_incorrect});
        setupState(drawable, iconName, postfix, "_selected", true,
                new int[]{android.R.attr.state_enabled, android.R.attr.state_selected, android.R.attr.state_focused});
        setupState(drawable, iconName, postfix, "_selected", true,
                new int[]{android.R.attr.state_enabled, android.R.attr.state_selected, android.R.attr.state_pressed});
        setupState(drawable, iconName, postfix, "_unselected", true,
                new int[]{android.R.attr.state_enabled, android.R.attr.state_focused});
        setupState(drawable, iconName, postfix, "_unselected", true,
                new int[]{android.R.attr.state_enabled, android.R.attr.state_pressed});
        setupState(drawable, iconName, postfix, "_selected", false,
                new int[]{android.R.attr.state_enabled, android.R.attr.state_selected});
        setupState(drawable, iconName, postfix, "_unselected", false,
                new int[0]);
    }

    /**
     * Builds the resource name from "icon_", the icon name, the optional postfix and the suffix;
     * for example, radio, null and _selected give icon_radio_selected. A null suffix would use the
     * icon name alone. A state whose drawable id is not found is left out of the list.
     */
    private void setupState(@NonNull StateListDrawable drawable, @NonNull String iconName, @Nullable String postfix, @Nullable String suffix, boolean needPressedState, int[] stateSet) {
        String name = suffix == null ? iconName : "icon_" + iconName + (postfix == null ? "" : postfix) + suffix;
        Debug.v("name: %s", name);
        int drawableId = Utils.getResourceDrawableFromString(mContext, name);
        if (drawableId > 0) {
            Drawable icon = ContextCompat.getDrawable(mContext, drawableId);
            Drawable pressedState = null;
            // The pressed overlay name never includes the postfix, so every lettered answer shares
            // icon_abcd_radio_pressed or icon_abcd_checkbox_pressed. When it is found, it is drawn
            // above the base icon in a two-layer LayerDrawable.
            if (needPressedState) {
                name = "icon_" + iconName + "_pressed";
                Debug.v("pressed: %s", name);
                drawableId = Utils.getResourceDrawableFromString(mContext, name);
                if (drawableId > 0) {
                    pressedState = ContextCompat.getDrawable(mContext, drawableId);
                }
            }
            if (pressedState != null) {
                Drawable[] layers = new Drawable[2];
                layers[0] = icon;
                layers[1] = pressedState;
                icon = new LayerDrawable(layers);
            }
            drawable.addState(stateSet, icon);
        }
    }

    /**
     * Uses the same position-to-index mapping as multiple choice. The raw content doubles as the
     * accessibility description, and the status icon is left to the renderOrderedResponseAnswers
     * hook.
     */
    private void setupOrderedResponseAnswers(@NonNull OrderedResponseAnswerHolder holder, int position, int itemOffset) {
        AnswerAsset answerAsset = mFlashcardAsset.getAnswers().get(position - itemOffset);
        Debug.v("Ordered response answer: %s", answerAsset);
        holder.answerView.setContent(answerAsset, answerAsset.getRawContent());
        holder.answerView.setContentDescription(answerAsset.getRawContent());
        renderOrderedResponseAnswers(holder.answerStatusView, position, itemOffset);
    }

    void renderOrderedResponseAnswers(@NonNull ImageView answerStatusView, int position, int itemOffset) {

    }

    /**
     * Each row holds columns answers stored one after another, so cell i of row r is answer r *
     * columns + i. With 3 columns, row 1 cell 2 is answer 5.
     */
    private void setupBlankTextCompletionAnswers(@NonNull final BlankTextCompletionAnswerHolder holder,
                                                 final int position, final int answersItemOffset, boolean isFlashcardFrontAdapter) {
        Debug.v("Position %s; Selectable: %s", position, isFlashcardFrontAdapter);
        final int rowView = position - answersItemOffset;
        final int columns = mFlashcardAsset.getBlankTextColumns();
        // Build Row Description
        StringBuilder sb = new StringBuilder();
        // The row label repeats "i" once per row number plus one: row 0 gives "i" and row 2 gives
        // "iii".
        for (int i = 0; i <= rowView; i++) {
            sb.append("i");
        }
        holder.rowDescription.setText(mContext.getString(R.string.blank_text_completion_header, sb.toString()));
        // Build Answers
        holder.answerChoiceHolder.setContentDescription("Answer Row: " + rowView);
        // The weight sum equals the number of cells the holder inflated for this column count.
        holder.answerChoiceHolder.setWeightSum(columns);
        for (int i = 0; i < columns; i++) {
            final int cIndex = rowView * columns + i;
            final AnswerAsset answerAsset = mFlashcardAsset.getAnswers().get(cIndex);
            final boolean isSelected = answerAsset.isSelected();
            final ViewGroup parent = (ViewGroup) holder.answerChoiceHolder.getChildAt(i);
            final ContentSmartView answerView = (ContentSmartView) parent.getChildAt(0);
            // Setup Child View
            parent.setBackgroundResource(R.drawable.btn_blank_text_completion);
            parent.setSelected(isSelected);
            answerView.setTextTypeFace(isSelected);
            answerView.setTextColor(ContextCompat.getColor(mContext,
                    isSelected ? R.color.text_primary : R.color.text_tertiary));
            answerView.setClickable(false);
            // On the front side every cell is tappable. A tap selects the tapped answer and clears
            // the others in the same row only, so each row behaves like its own radio group. The
            // row is then redrawn, and the submit hook is re-evaluated.
            if (isFlashcardFrontAdapter) {
                parent.setTag(cIndex);
                parent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The tag holds the absolute answer index computed above, so it can be
                        // compared directly with the list index j.
                        int index = (int) parent.getTag();
                        final int groupStart = rowView * columns;
                        for (int j = groupStart; j < groupStart + columns; j++) {
                            AnswerAsset answerAsset = mFlashcardAsset.getAnswers().get(j);
                            answerAsset.setSelected(index == j);
                        }
                        // The row height is passed as a payload. Unless a subclass handles the
                        // payload variant of onBindViewHolder, the whole row is rebound through
                        // setupAnswerViewHolder.
                        notifyItemChanged(position, holder.itemView.getHeight());
                        updateSubmitButtonState();
                    }
                });
            } else {
                // On the back side cells are disabled. Correct answers get the correct background
                // and primary text, and a selected wrong answer gets the incorrect background.
                // Unselected wrong answers keep the default background with tertiary text.
                parent.setEnabled(false);
                if (answerAsset.getCorrect()) {
                    parent.setBackgroundResource(R.drawable.btn_blank_text_completion_correct);
                    answerView.setTextColor(ContextCompat.getColor(mContext, R.color.text_primary));
                } else if (isSelected) {
                    parent.setBackgroundResource(R.drawable.btn_blank_text_completion_incorrect);
                }
            }
            answerView.setContent(answerAsset, answerAsset.getRawContent());
        }
    }

    /**
     * Empty here; called after every blank-text tap and every numeric edit so a subclass can
     * enable or disable submission.
     */
    void updateSubmitButtonState() {
        // Override in subclass adapter
    }

    /**
     * Restores a previously typed value from the flashcard state, if there is one. On the front
     * side this setText also fires the holder's TextWatcher, which re-parses the text and stores
     * the result back into the state.
     */
    private void setupNumericEntryAnswer(@NonNull final NumericEntryAnswerHolder holder) {
        Debug.v();
        // Bind user answer
        if (mFlashcardAsset.getFlashcardState() != null) {
            AnswerNumericEntry answerNumericEntry =
                    mFlashcardAsset.getFlashcardState().getRawAnswerDataAsNumericEntry();
            holder.userAnswer.setText(answerNumericEntry.getNumeric());
        }
        // Render correct answer
        AnswerAsset answerAsset = mFlashcardAsset.getAnswers().get(0);
        AnswerNumericEntry answerNumericEntry = answerAsset.getAnswerAsNumericEntry();
        holder.userAnswerUnit.setText(answerNumericEntry.getUnit());
        renderNumericEntryAnswer(holder, answerNumericEntry);
    }

    void renderNumericEntryAnswer(@NonNull NumericEntryAnswerHolder holder, AnswerNumericEntry answerNumericEntry) {

    }

    /**
     * Restores numerator and denominator from the flashcard state when it exists. On the front
     * side each setText fires the shared watcher, once per field.
     */
    private void setupFractionNumericEntryAnswer(@NonNull final FractionNumericEntryAnswerHolder holder) {
        Debug.v();
        if (mFlashcardAsset.getFlashcardState() != null) {
            // Bind to rawAnswerData
            AnswerNumericEntry answerNumericEntry =
                    mFlashcardAsset.getFlashcardState().getRawAnswerDataAsNumericEntry();
            holder.userAnswerNumerator.setText(answerNumericEntry.getNumerator());
            holder.userAnswerDenominator.setText(answerNumericEntry.getDenominator());
        }
        // Render correct answer
        renderFractionNumericEntryAnswer(holder);
    }

    void renderFractionNumericEntryAnswer(@NonNull FractionNumericEntryAnswerHolder holder) {

    }

    /**
     * Loads the hotspot record by card id and then its image through the content resolver; if
     * either is missing the row is left unbound. A cached local path is preferred, with the remote
     * URL as fallback; with neither, nothing loads.
     */
    private void setupHotSpotAnswer(@NonNull final HotSpotHolder hotSpotHolder) {
        HotspotAsset hotspotAsset = AssetHelper.loadHotspot(
                mContext.getContentResolver(), mFlashcardAsset.getId());
        Debug.v("Hotspot: %s", hotspotAsset);
        if (hotspotAsset != null) {
            ImageAsset imageAsset = AssetHelper.loadImage(
                    mContext.getContentResolver(), hotspotAsset.getImageId());
            Debug.v("Image: %s", imageAsset);
            if (imageAsset != null) {
                String path = Utils.getImagePathIfExists(mContext, imageAsset.getUrl(), true);
                if (path == null) {
                    path = imageAsset.getUrl();
                }
                Debug.v("Image path: %s", path);
                if (path == null) {
                    return;
                }
                // The image fills the screen width minus padding on both sides; for example, a
                // 1080 px screen with 32 px padding gives 1016 px. A resize height of 0 lets
                // Picasso keep the aspect ratio.
                final int imageWidth = mContext.getResources().getDisplayMetrics().widthPixels
                        - mContext.getResources().getDimensionPixelSize(R.dimen.global_padding) * 2;
                Debug.v("Image width: %s", imageWidth);
                final HotspotAsset finalHotspotAsset = hotspotAsset;
                // setupHotspotImageView runs only after a successful load and receives the same
                // width. On error it never runs and the failure is only logged.
                final Callback callback = new Callback() {
                    @Override
                    public void onSuccess() {
                        Debug.v();
                        if (mContext != null) {
                            hotSpotHolder.hotspotImage.setContentDescription("Image id: " + finalHotspotAsset.getImageId());
                            setupHotspotImageView(hotSpotHolder, finalHotspotAsset, imageWidth);
                        }
                    }
                    @Override
                    public void onError(Exception e) {
                        Debug.v();
                    }
                };
                Picasso.get().load(path).resize(imageWidth, 0).into(hotSpotHolder.hotspotImage,
                        callback);
            }
        }
    }

    /**
     * Hook left empty here; it is the only place the hotspot target views are touched.
     */
    void setupHotspotImageView(@NonNull HotSpotHolder hotSpotHolder, @NonNull HotspotAsset hotspotAsset, int imageWidth) {

    }

    /**
     * Defaults to true. getItemViewType always treats the last position as the footer.
     */
    boolean hasFooterView() {
        return true;
    }

    /**
     * Hook left empty here; it receives the state text "selected" or "unselected" for a
     * multiple-choice status icon.
     */
    void setAnswerStatusTag(@NonNull ImageView answerStatusView, int position, int itemOffset, String state) {

    }

    class HeaderHolder extends RecyclerView.ViewHolder {
        TextView tagLeft;
        TextView tagRight;

        HeaderHolder(View itemView) {
            super(itemView);
            tagLeft = (TextView) itemView.findViewById(R.id.tag_left);
            tagRight = (TextView) itemView.findViewById(R.id.tag_right);
        }
    }

    /**
     * Looks up every question-row view once; the setup methods above read these fields on each
     * bind instead of searching the view tree again.
     */
    class QuestionHolder extends RecyclerView.ViewHolder {
        QuestionTimer questionTimer;
        View questionContainer;
        ViewGroup attachmentHolder;
        ContentSmartView question;
        Button caseButton;
        Button exhibitButton;
        View scratchPadButton;
        View selectAllThatApply;

        QuestionHolder(View itemView) {
            super(itemView);
            questionTimer = (QuestionTimer) itemView.findViewById(R.id.question_timer);
            questionContainer = itemView.findViewById(R.id.question_container);
            attachmentHolder = (ViewGroup) itemView.findViewById(R.id.attachments_holder);
            question = (ContentSmartView) itemView.findViewById(R.id.question);
            caseButton = (Button) itemView.findViewById(R.id.btn_case);
            exhibitButton = (Button) itemView.findViewById(R.id.btn_exhibit);
            scratchPadButton = itemView.findViewById(R.id.scratchpad_button);
            selectAllThatApply = itemView.findViewById(R.id.select_all_that_apply);
        }
    }

    /**
     * answerRationaleView is looked up here but is not set by this class's binding code.
     */
    class MultipleChoiceAnswerHolder extends RecyclerView.ViewHolder {
        ImageView answerStatusView;
        ContentSmartView answerView;
        ContentSmartView answerRationaleView;

        MultipleChoiceAnswerHolder(View itemView) {
            super(itemView);
            answerStatusView = (ImageView) itemView.findViewById(R.id.answer_status_view);
            answerView = (ContentSmartView) itemView.findViewById(R.id.answer_view);
            answerRationaleView = (ContentSmartView) itemView.findViewById(R.id.answer_rationale);
        }
    }

    class OrderedResponseAnswerHolder extends RecyclerView.ViewHolder {
        View answerHolder;
        ImageView answerStatusView;
        ContentSmartView answerView;

        OrderedResponseAnswerHolder(View itemView) {
            super(itemView);
            answerHolder = itemView.findViewById(R.id.answer_holder);
            answerStatusView = (ImageView) itemView.findViewById(R.id.answer_status_view);
            answerView = (ContentSmartView) itemView.findViewById(R.id.answer_view);
            // Non-clickable from creation, so taps reach the row rather than the answer text.
            answerView.setClickable(false);
        }
    }

    /**
     * Inflates one cell per column when the holder is created. Binding therefore assumes the
     * current card has the same column count as the card for which the holder was made.
     */
    private class BlankTextCompletionAnswerHolder extends RecyclerView.ViewHolder {
        TextView rowDescription;
        LinearLayout answerChoiceHolder;

        BlankTextCompletionAnswerHolder(View itemView, int children) {
            super(itemView);
            rowDescription = (TextView) itemView.findViewById(R.id.row_description);
            answerChoiceHolder = (LinearLayout) itemView.findViewById(R.id.answer_choice_holder);
            for (int i = 0; i < children; i++) {
                View child = mLayoutInflater.inflate(R.layout.flashcard_blank_text_completion_answer, answerChoiceHolder, false);
                answerChoiceHolder.addView(child);
            }
        }
    }

    /**
     * Holds a read-only correct-answer part and an editable user-answer part from the same layout,
     * found by shared ids under two parents. It listens for edits only on the front side.
     */
    class NumericEntryAnswerHolder extends RecyclerView.ViewHolder implements TextWatcher {
        View correctAnswerHolder;
        TextView correctAnswerLabel;
        ImageView correctAnswerStatus;
        EditText correctAnswer;
        TextView correctAnswerUnit;

        View userAnswerHolder;
        TextView userAnswerLabel;
        ImageView userAnswerStatus;
        EditText userAnswer;
        TextView userAnswerUnit;

        NumericEntryAnswerHolder(View itemView, boolean isFlashcardFrontAdapter) {
            super(itemView);
            correctAnswerHolder = itemView.findViewById(R.id.correct_answer);
            correctAnswerLabel = (TextView) correctAnswerHolder.findViewById(R.id.answer_label);
            correctAnswerStatus = (ImageView) correctAnswerHolder.findViewById(R.id.icon_status);
            correctAnswer = (EditText) correctAnswerHolder.findViewById(R.id.numeric);
            // Disabled so the expected answer can be shown but never typed into.
            correctAnswer.setEnabled(false);
            correctAnswerUnit = (TextView) correctAnswerHolder.findViewById(R.id.unit);

            userAnswerHolder = itemView.findViewById(R.id.user_answer);
            userAnswerLabel = (TextView) userAnswerHolder.findViewById(R.id.answer_label);
            userAnswerStatus = (ImageView) userAnswerHolder.findViewById(R.id.icon_status);
            userAnswer = (EditText) userAnswerHolder.findViewById(R.id.numeric);
            userAnswerUnit = (TextView) userAnswerHolder.findViewById(R.id.unit);

            if (isFlashcardFrontAdapter) {
                userAnswer.addTextChangedListener(this);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        /**
         * Every edit rebuilds the stored raw answer. Empty input, or input that fails
         * hasValidNumericEntryData, stores an empty string; otherwise the entry's toString is
         * stored. Nothing is saved when the card has no flashcard state, but the submit hook still
         * runs.
         */
        @Override
        public void afterTextChanged(Editable s) {
            Debug.v(s);
            String userAnswerText = s.toString();
            String rawAnswerData = "";
            if (!TextUtils.isEmpty(userAnswerText)) {
                AnswerNumericEntry answerNumericEntry = new AnswerNumericEntry();
                answerNumericEntry.setNumeric(userAnswerText);
                if (answerNumericEntry.hasValidNumericEntryData()) {
                    rawAnswerData = answerNumericEntry.toString();
                }
            }
            Debug.v("Raw answer: %s", rawAnswerData);
            if (mFlashcardAsset.getFlashcardState() != null) {
                mFlashcardAsset.getFlashcardState().setRawAnswerData(rawAnswerData);
            }
            updateSubmitButtonState();
        }
    }

    class FractionNumericEntryAnswerHolder extends RecyclerView.ViewHolder implements TextWatcher {
        View correctAnswerHolder;
        TextView correctAnswerLabel;
        ImageView correctAnswerStatus;
        EditText correctAnswerNumerator;
        EditText correctAnswerDenominator;

        View userAnswerHolder;
        TextView userAnswerLabel;
        ImageView userAnswerStatus;
        EditText userAnswerNumerator;
        EditText userAnswerDenominator;

        /**
         * Both user fields share this single watcher, so an edit in either field rebuilds the
         * whole fraction.
         */
        FractionNumericEntryAnswerHolder(View itemView, boolean isFlashcardFrontAdapter) {
            super(itemView);

            correctAnswerHolder = itemView.findViewById(R.id.correct_answer);
            correctAnswerLabel = (TextView) correctAnswerHolder.findViewById(R.id.answer_label);
            correctAnswerStatus = (ImageView) correctAnswerHolder.findViewById(R.id.icon_status);
            correctAnswerNumerator = (EditText) correctAnswerHolder.findViewById(R.id.numerator);
            correctAnswerNumerator.setEnabled(false);
            correctAnswerDenominator = (EditText) correctAnswerHolder.findViewById(R.id.denominator);
            correctAnswerDenominator.setEnabled(false);

            userAnswerHolder = itemView.findViewById(R.id.user_answer);
            userAnswerLabel = (TextView) userAnswerHolder.findViewById(R.id.answer_label);
            userAnswerStatus = (ImageView) userAnswerHolder.findViewById(R.id.icon_status);
            userAnswerNumerator = (EditText) userAnswerHolder.findViewById(R.id.numerator);
            userAnswerDenominator = (EditText) userAnswerHolder.findViewById(R.id.denominator);

            if (isFlashcardFrontAdapter) {
                userAnswerNumerator.addTextChangedListener(this);
                userAnswerDenominator.addTextChangedListener(this);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        /**
         * s is whichever field just changed. The emptiness check looks only at that field, while
         * both numerator and denominator are read from their views. Clearing the edited field
         * therefore stores an empty answer even when the other field still has text, and otherwise
         * validity is decided by hasValidFractionalEntryData.
         */
        @Override
        public void afterTextChanged(Editable s) {
            Debug.v(s);
            String userAnswerText = s.toString();
            String rawAnswerData = "";
            if (!TextUtils.isEmpty(userAnswerText)) {
                AnswerNumericEntry answerNumericEntry = new AnswerNumericEntry();
                answerNumericEntry.setNumerator(userAnswerNumerator.getText().toString());
                answerNumericEntry.setDenominator(userAnswerDenominator.getText().toString());
                if (answerNumericEntry.hasValidFractionalEntryData()) {
                    rawAnswerData = answerNumericEntry.toString();
                }
            }
            Debug.v("Raw answer: %s", rawAnswerData);
            if (mFlashcardAsset.getFlashcardState() != null) {
                mFlashcardAsset.getFlashcardState().setRawAnswerData(rawAnswerData);
            }
            updateSubmitButtonState();
        }
    }

    /**
     * Holds the base image and two target markers; this class only loads hotspotImage, and the
     * marker views are left to setupHotspotImageView.
     */
    class HotSpotHolder extends RecyclerView.ViewHolder {
        ImageView hotspotImage;
        ImageView hotspotTarget;
        ImageView hotspotTargetCorrect;

        HotSpotHolder(View itemView) {
            super(itemView);
            hotspotImage = (ImageView) itemView.findViewById(R.id.hotspot_image);
            hotspotTarget = (ImageView) itemView.findViewById(R.id.hotspot_target);
            hotspotTargetCorrect = (ImageView) itemView.findViewById(R.id.hotspot_target_correct);
        }
    }

    private class FooterHolder extends RecyclerView.ViewHolder {
        FooterHolder(View itemView) {
            super(itemView);
        }
    }
}
