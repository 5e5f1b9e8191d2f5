/*
 * Shows a flashcard's discussion thread below the header, question and answer rows rendered by the
 * flashcard adapter it extends. Row positions come from getItemViewType and
 * getNonDiscussionItemCount: a header, then the question or its toggle, then the answers when the
 * question is open, then one row per top-level comment followed by its replies when that comment
 * is expanded. getDiscussionItem maps a flat position back to a comment. toggleDiscussion flips a
 * comment's isExpanded flag and reports the inserted or removed reply rows, so getItemCount stays
 * in step with them. Each comment row offers a report action that opens a support email and logs
 * an analytics event.
 */
package com.qualadex.android.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.qualadex.android.AssetHelper;
import com.qualadex.android.Debug;
import com.qualadex.android.FragmentFactory;
import com.qualadex.android.R;
import com.qualadex.android.UserHelper;
import com.qualadex.android.Utils;
import com.qualadex.android.analytics.Analytics;
import com.qualadex.android.model.App;
import com.qualadex.android.model.DiscussionAsset;
import com.qualadex.android.model.NavigationItemAsset;
import com.qualadex.android.model.ProductVarAsset;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class DiscussionAdapter extends FlashcardBackAdapter {
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private NavigationItemAsset mNavigationItemAsset;
    /**
     * Starts empty so getItemCount and the header count work before updateData supplies comments;
     * it holds only top-level comments, with replies nested inside each one.
     */
    private ArrayList<DiscussionAsset> mAssets = new ArrayList<>();

    public DiscussionAdapter(@NonNull Context context, @NonNull NavigationItemAsset navigationItemAsset) {
        super(context, navigationItemAsset, null);
        Debug.v();

        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
        mNavigationItemAsset = navigationItemAsset;

        // Built here, after super has run, because getEventProperties reads mFlashcardAsset; the
        // same map is sent with both the expand event and the report event.
        mAnalyticsProperties = getEventProperties();
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Created for every view type; the header and discussion cases below discard it and build
        // their own holders.
        RecyclerView.ViewHolder viewHolder = super.onCreateViewHolder(parent, viewType);

        switch(viewType) {
            // Header spacing, question and answer views come from the parent adapter
            case TYPE_TOGGLE_QUESTION:
            case TYPE_QUESTION:
            case TYPE_ANSWER:
                viewHolder.itemView.setElevation(mContext.getResources().getDimension(R.dimen.elevation_small));
                break;

            // Header
            case TYPE_HEADER:
                viewHolder = new FlashcardAdapter.HeaderHolder(mLayoutInflater.inflate(R.layout.flashcard_header,
                        parent, false));
                viewHolder.itemView.setElevation(mContext.getResources().getDimension(R.dimen.elevation_small));
                break;

            // Discussion
            case TYPE_DISCUSSION_ITEM:
                viewHolder = new DiscussionViewHolder(mLayoutInflater.inflate(R.layout.discussion_item,
                        parent, false));
                break;
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        int itemType = getItemViewType(position);

        switch(itemType) {
            case TYPE_HEADER:
                bindHeaderItem((FlashcardAdapter.HeaderHolder) holder);
                break;

            case TYPE_DISCUSSION_ITEM:
                // The rows above the thread are passed as the offset, so getDiscussionItem works
                // with an index that is 0 on the first comment.
                bindDiscussionItem((DiscussionViewHolder) holder,  position, getNonDiscussionItemCount());
                break;

            default:
                super.onBindViewHolder(holder, position);
                break;
        }
    }

    private void bindHeaderItem(FlashcardAdapter.HeaderHolder holder) {
        // Counts only top-level comments, not replies, and picks the singular string when there is
        // exactly one.
        int itemCount = mAssets.size();

        holder.tagLeft.setVisibility(View.VISIBLE);
        holder.tagLeft.setText(mNavigationItemAsset.getName());

        holder.tagRight.setVisibility(View.VISIBLE);
        holder.tagRight.setText(mContext.getString((itemCount == 1) ? R.string.no_x_comment : R.string.no_x_comments, itemCount));
    }

    /**
     * Walks the top-level comments in order; each takes one row, plus one row per reply when
     * expanded. Example: A is expanded with two replies, followed by B; index 0 is A, 1 and 2 are
     * A's replies, and 3 is B. Returns null when the index is past the last row.
     */
    private DiscussionAsset getDiscussionItem(int position, int offset) {
        int currentPosition = position - offset;
        int startIndex = 0;

        for(DiscussionAsset asset : mAssets) {
            if(startIndex == currentPosition) {
                return asset;
            } else {
                startIndex++;

                if(asset.isExpanded) {
                    int endIndex = startIndex + asset.replies.size();

                    // By this point startIndex has moved past the parent row, so currentPosition -
                    // startIndex is the reply's index within this comment.
                    if(endIndex > currentPosition) {
                        return asset.replies.get(currentPosition - startIndex);
                    } else {
                        startIndex = endIndex;
                    }
                }
            }
        }

        return null;
    }

    private void bindDiscussionItem(@NonNull final DiscussionViewHolder holder,
                                    final int position,
                                    final int offset) {
        Debug.v("position: %d, offset: %d", position, offset);

        final DiscussionAsset discussionAsset = getDiscussionItem(position, offset);

        if(discussionAsset != null) {
            // Background, text colour, alpha and divider colour are set in both branches because
            // holders are recycled and would otherwise keep the previous comment's styling.
            if(discussionAsset.getUserId() == UserHelper.getActiveUser(mContext)) {
                holder.itemView.setBackgroundResource(R.color.primary_10_transparent);

                holder.name.setTextColor(ContextCompat.getColor(mContext, R.color.primary));
                holder.name.setAlpha(1.0f);

                holder.dividerLine.setBackgroundResource(R.color.primary);
            } else {
                holder.itemView.setBackgroundResource(0);

                holder.name.setTextColor(ContextCompat.getColor(mContext, R.color.text_tertiary));
                holder.name.setAlpha(0.6f);

                holder.dividerLine.setBackgroundResource(R.color.text_tertiary);
            }

            String name = discussionAsset.getDisplayName();
            holder.name.setText(name);
            // Hidden when the display name is null or empty.
            holder.name.setVisibility(TextUtils.isEmpty(name) ? View.GONE : View.VISIBLE);

            String time = Utils.getTimeRelativeToNow(mContext, discussionAsset.getCreatedAt());
            holder.time.setText(mContext.getString(R.string.bullet_time, time));

            holder.message.setText(discussionAsset.getMessage());

            holder.moreOptions.setOnClickListener(
                    view -> showMoreOptionsMenu(view, discussionAsset));

            if(discussionAsset.isTopLevel) {
                holder.divider.setVisibility(View.GONE);
                holder.dividerLine.setVisibility(View.GONE);
                holder.reply.setVisibility(View.VISIBLE);
                holder.reply.setOnClickListener(view -> {
                    Debug.v();
                    // The flashcard is attached to the comment before the comment becomes the
                    // reply screen's parcelable extra; the cast below requires the constructor's
                    // context to be an Activity.
                    discussionAsset.flashcardAsset = mFlashcardAsset;

                    NavigationItemAsset replyDestination = new NavigationItemAsset();
                    replyDestination.setNavigationDestination("internal_discussion_reply");
                    replyDestination.setExtraParcelable(discussionAsset);
                    FragmentFactory.setFragment((Activity) mContext, replyDestination);
                });

                holder.message.setTypeface(null, Typeface.BOLD);
                // Typeface and padding are set in both branches so that a recycled reply holder's
                // bottom padding and normal style do not carry over to a top-level comment.
                holder.message.setPadding(0, 0, 0, 0);

                int numReplies = discussionAsset.replies.size();
                if(numReplies > 0) {
                    holder.numReplies.setVisibility(View.VISIBLE);
                    int stringResource = (numReplies == 1) ? R.string.no_x_reply : R.string.no_x_replies;
                    holder.numReplies.setText(mContext.getString(stringResource, numReplies));

                    holder.itemView.setOnClickListener(view -> {
                        Debug.v();
                        // Reads the position at click time rather than the bound one, because rows
                        // above may have been inserted or removed since binding; NO_POSITION is
                        // skipped since the holder is then no longer tied to a row.
                        if (holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                            toggleDiscussion(discussionAsset, holder.getAdapterPosition());
                        }
                    });
                } else {
                    holder.numReplies.setVisibility(View.GONE);
                    // Cleared so a recycled holder that last showed a comment with replies does
                    // not keep its toggle.
                    holder.itemView.setOnClickListener(null);
                }
            } else {
                // Reply rows show the divider and have no reply button, reply count or click
                // action.
                holder.divider.setVisibility(View.VISIBLE);
                holder.dividerLine.setVisibility(View.VISIBLE);
                holder.numReplies.setVisibility(View.GONE);
                holder.reply.setVisibility(View.GONE);
                holder.reply.setOnClickListener(null);
                holder.itemView.setOnClickListener(null);

                holder.message.setTypeface(null, Typeface.NORMAL);
                holder.message.setPadding(0, 0, 0, mContext.getResources()
                        .getDimensionPixelSize(R.dimen.global_padding_large));
            }
        }
    }

    private void showMoreOptionsMenu(@NonNull View view, @NonNull DiscussionAsset data) {
        PopupMenu popupMenu = new PopupMenu(mContext, view);
        popupMenu.getMenuInflater().inflate(R.menu.menu_discussions_more_options,
                popupMenu.getMenu());

        popupMenu.setOnMenuItemClickListener(item -> {
            // Only the report item is handled: true consumes the click, and any other item falls
            // through to false.
            if(item.getItemId() == R.id.report) {
                ProductVarAsset asset = AssetHelper.loadProductVar(mContext.getContentResolver(),
                        mContext.getString(R.string.comment_reported_message));

                String message;

                // Uses the product variable's text when it exists and is non-empty, otherwise the
                // bundled report string.
                if(asset == null || TextUtils.isEmpty(asset.getValue())) {
                    message = mContext.getString(R.string.report_comment);
                } else {
                    message = asset.getValue();
                }

                // The body puts the reported message in quotes between the chosen text and the
                // request for more detail, then appends app and device info after two line breaks.
                String body = String.format(Locale.getDefault(), "<p>%s</p>" +
                                "<p>\"%s\"</p>" +
                                "<p>%s</p>" +
                                "<br><br>" +
                                "%s", message, data.getMessage(),
                        mContext.getString(R.string.include_additional_info),
                        Utils.getAppAndDeviceInfo(mContext));

                // The subject combines the product name with the comment id; like the reply
                // action, this cast needs an Activity context.
                new Utils.SupportEmailIntentBuilder((Activity) mContext)
                        .setSubject(mContext.getString(R.string.comment_reported,
                                App.getInstance(mContext).getProductName(), data.getId()))
                        .setBody(body)
                        .startIntent();

                Analytics.getInstance().trackEvent(R.string.event_report_user_comment,
                        mAnalyticsProperties);

                return true;
            }

            return false;
        });

        popupMenu.show();
    }

    private void toggleDiscussion(DiscussionAsset discussionAsset, int position) {
        Debug.v("position: %d, isTopLevel: %b, isExpanded: %b",
                position, discussionAsset.isTopLevel, discussionAsset.isExpanded);

        // The flag is flipped before notifying so that getItemCount and getDiscussionItem already
        // reflect the new row count when the RecyclerView queries them. Example: expanding a
        // comment at position 6 that has 3 replies inserts rows 7 to 9.
        discussionAsset.isExpanded = !discussionAsset.isExpanded;
        int itemsStartIndex = position + 1;
        int numberItems = discussionAsset.replies.size();

        if(discussionAsset.isExpanded) {
            Debug.v("Inserting items");
            notifyItemRangeInserted(itemsStartIndex, numberItems);
            // Logged only when the replies are expanded, not when they are collapsed.
            Analytics.getInstance().trackEvent(R.string.event_view_replies_button, mAnalyticsProperties);
        } else {
            Debug.v("Removing items");
            notifyItemRangeRemoved(itemsStartIndex, numberItems);
        }

        // Rebinds the toggled row itself after its reply rows are added or removed.
        notifyItemChanged(position);
    }

    @Override
    public int getItemCount() {
        // Each top-level comment counts as one row, plus its replies when expanded; a collapsed
        // comment contributes no reply rows.
        int itemCount = 0;

        for(DiscussionAsset asset : mAssets) {
            itemCount += asset.isExpanded ?
                    (1 + asset.replies.size()) :
                    1;
        }

        return getNonDiscussionItemCount() + itemCount;
    }

    // Header and spacing, plus the question and its answers when not collapsed
    private int getNonDiscussionItemCount() {
        int itemCount = 0;
        // Example: an open question with 3 answers gives 1 + 3 + 2 = 6 rows, so the first comment
        // sits at position 6; a collapsed question leaves 2 rows, so comments start at position 2.
        itemCount += (mQuestionCollapsed) ? 0 : 1 + getAnswersItemCount();
        itemCount += 2;
        return itemCount;
    }

    // Answers follow the header and, when not collapsed, the question
    @Override
    int getAnswersItemOffset() {
        // A collapsed question leaves only the header above, which places answers at 1; otherwise
        // the question row pushes them to 2.
        return (mQuestionCollapsed) ? 1 : 2;
    }

    @Override
    int getCollapsibleItemCount() {
        // Answer rows are counted as collapsible on top of whatever the parent counts.
        return super.getCollapsibleItemCount() + getAnswersItemCount();
    }

    // 0: header, 2: header spacing, 3: question, 4: answer, 6: discussion
    @Override
    public int getItemViewType(int position) {
        // Example with 3 answers and the question open: position 0 is the header, 1 is the
        // question, 2 to 4 are answers, 5 is the toggle, and 6 onward are comments. With the
        // question collapsed, 1 is the toggle and every later position is a comment.
        switch(position) {
            case 0:
                return TYPE_HEADER;
            case 1:
                return (mQuestionCollapsed) ? TYPE_TOGGLE_QUESTION : TYPE_QUESTION;
            default:
                if(mQuestionCollapsed) {
                    return TYPE_DISCUSSION_ITEM;
                } else {
                    int answerItemCount = getAnswersItemCount();

                    if(position > 1 + answerItemCount) {
                        if(position == 2 + answerItemCount) {
                            return TYPE_TOGGLE_QUESTION;
                        } else {
                            return TYPE_DISCUSSION_ITEM;
                        }
                    } else {
                        return TYPE_ANSWER;
                    }
                }
        }
    }

    @Override
    boolean hasQuestionStatusView() {
        // This flag and the two below turn off parent rows; getItemViewType gives them no position
        // in this layout.
        return false;
    }

    @Override
    boolean hasExplanationView() {
        return false;
    }

    @Override
    boolean hasFooterView() {
        return false;
    }

    public void updateData(@NonNull ArrayList<DiscussionAsset> assets) {
        Debug.v();
        // Stores the given list itself, and expansion state lives on the assets, so the isExpanded
        // values they carry decide the row count after the full refresh.
        mAssets = assets;
        notifyDataSetChanged();
    }

    private HashMap<String, String> getEventProperties() {
        HashMap<String, String> properties = new HashMap<>();
        // Reads the flashcard asset held by the parent, which is why the constructor calls this
        // only after super; ids are stored as strings.
        properties.put(mContext.getString(R.string.property_flashcard_id), String.valueOf(mFlashcardAsset.getId()));
        properties.put(mContext.getString(R.string.property_category_id), String.valueOf(mFlashcardAsset.getCategoryId()));
        return properties;
    }

    /**
     * Looks up the row's views once per holder so binding does not repeat findViewById; divider
     * and dividerLine are shown only on reply rows.
     */
    class DiscussionViewHolder extends RecyclerView.ViewHolder {
        TextView name;
        TextView time;
        ImageView moreOptions;
        TextView message;
        TextView reply;
        TextView numReplies;
        View divider;
        View dividerLine;

        DiscussionViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.name);
            time = (TextView) itemView.findViewById(R.id.time);
            moreOptions = (ImageView) itemView.findViewById(R.id.more_options);
            message = (TextView) itemView.findViewById(R.id.message);
            reply = (TextView) itemView.findViewById(R.id.reply);
            numReplies = (TextView) itemView.findViewById(R.id.number_replies);
            divider = itemView.findViewById(R.id.sub_level_divider);
            dividerLine = itemView.findViewById(R.id.sub_level_divider_line);
        }
    }
}
