/*
 * Shows a header with the message count, followed by one card per message, in a RecyclerView; each
 * message sits at adapter position index + 1. Swipes arrive through onItemDismiss, which removes
 * the message from the list at once and refreshes the header count. Permanent deletion through
 * CarnivalHelper waits until the undo snackbar closes without its action being used, or happens
 * immediately when no layout is given to host the snackbar. updateMessages replaces the whole
 * list.
 */
package com.qualadex.android.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.carnival.sdk.Message;
import com.qualadex.android.CarnivalHelper;
import com.qualadex.android.Debug;
import com.qualadex.android.R;
import com.qualadex.android.Utils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class CarnivalMessageStreamAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ItemTouchHelperAdapter {

    private static final int VIEW_TYPE_HEADER  = 0;
    private static final int VIEW_TYPE_MESSAGE = 1;

    private LayoutInflater mLayoutInflater;
    private Context mContext;
    /**
     * Messages without the header; the message at index i is drawn at adapter position i + 1.
     */
    private ArrayList<Message> mMessages = new ArrayList<>();

    public CarnivalMessageStreamAdapter(@NonNull Context context) {
        Debug.v();
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case VIEW_TYPE_HEADER:
                View headerView = mLayoutInflater.inflate(R.layout.carnival_message_stream_header, parent, false);
                holder = new HeaderViewHolder(headerView);
                break;
            case VIEW_TYPE_MESSAGE:
                View messageView = mLayoutInflater.inflate(R.layout.carnival_message_stream_item, parent, false);
                holder = new MessageViewHolder(messageView);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Debug.v("position: %d", position);
        switch (getItemViewType(position)) {
            case VIEW_TYPE_HEADER:
                bindHeaderView((HeaderViewHolder) holder);
                break;
            case VIEW_TYPE_MESSAGE:
                // Subtracts one for the header at position 0, so position 1 maps to the first
                // message.
                bindMessageView((MessageViewHolder) holder, position - 1);
                break;
        }
    }

    @Override
    public int getItemCount() {
        // Adds one row for the header, so an empty list still shows the header with a count of 0.
        return mMessages.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return (position == 0) ? VIEW_TYPE_HEADER : VIEW_TYPE_MESSAGE;
    }

    public boolean isItemSwipeable(int position) {
        // Only message rows can be swiped; the header at position 0 cannot.
        return (getItemViewType(position) == VIEW_TYPE_MESSAGE);
    }

    @Override
    public void onItemMove(int fromPosition, int toPosition) {}

    @Override
    public void onItemDismiss(final int position, @NonNull RecyclerView itemView, @Nullable CoordinatorLayout rootLayout) {
        Debug.v(position);

        // Remove message from the list; adapter positions are offset by the header.
        final int messageIndex = position - 1;
        // For example, dismissing adapter position 3 removes message index 2; the removed message
        // and its index are kept for a possible undo.
        final Message message = mMessages.remove(messageIndex);
        // The RecyclerView's context is captured so that the delayed deletion in the snackbar
        // callback still has a context to use.
        final Context context = itemView.getContext();

        notifyItemRemoved(position);
        // The header is refreshed as well, because its count text has changed.
        notifyItemChanged(0);

        // Show undo snackbar.
        if (rootLayout != null) {
            final Snackbar snackbar = Snackbar
                    .make(rootLayout, mContext.getResources().getString(R.string.carnival_message_deleted), Snackbar.LENGTH_LONG)
                    .setAction(mContext.getResources().getString(R.string.action_undo), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Debug.v();

                            // Restore message.
                            mMessages.add(messageIndex, message);

                            // Undo notifies the adapter position index + 1 to match the header
                            // offset, then scrolls so the restored card is visible.
                            notifyItemInserted(messageIndex + 1);
                            notifyItemChanged(0);
                            itemView.getLayoutManager().scrollToPosition(messageIndex + 1);
                        }
                    })
                    .addCallback(new Snackbar.Callback() {
                        @Override
                        public void onDismissed(Snackbar snackbar, int event) {
                            Debug.v("event: %s", event);

                            // Any dismissal other than pressing undo, such as a timeout, commits
                            // the deletion; after undo the message stays.
                            if (DISMISS_EVENT_ACTION != event) {
                                CarnivalHelper.deleteMessage(context, message);
                            }
                        }
                    });

            snackbar.show();
        } else {
            // Commit deletion immediately.
            CarnivalHelper.deleteMessage(context, message);
        }
    }

    @Override
    public void onItemSelected(RecyclerView.ViewHolder viewHolder) {}

    @Override
    public void onClearView(RecyclerView.ViewHolder viewHolder) {}

    private void bindHeaderView(HeaderViewHolder headerViewHolder) {
        final int messageCount = mMessages.size();

        // A count of 1 picks the singular string and any other count, including 0, the plural; the
        // count is passed as the format argument.
        headerViewHolder.headerTextView.setText(
                mContext.getString(
                        (messageCount == 1) ? R.string.x_message : R.string.x_messages,
                        messageCount)
        );
    }

    /**
     * position here is a message index, already shifted past the header by onBindViewHolder.
     */
    private void bindMessageView(MessageViewHolder messageViewHolder, int position) {
        final Message message = mMessages.get(position);

        messageViewHolder.titleTextView.setText(message.getTitle());
        messageViewHolder.timeTextView.setText(Utils.getTimeRelativeToNow(mContext, message.getCreatedAt().getTime()));

        if (message.isRead()) {
            messageViewHolder.unreadIndicatorView.setVisibility(View.GONE);
        } else {
            messageViewHolder.unreadIndicatorView.setVisibility(View.VISIBLE);
        }

        if (TextUtils.isEmpty(message.getImageURL())) {
            // Clearing the drawable and hiding the view keeps a recycled card from showing an
            // earlier message's image.
            messageViewHolder.mediaImageView.setImageDrawable(null);
            messageViewHolder.mediaImageView.setVisibility(View.GONE);
        } else {
            Picasso.get().load(message.getImageURL()).into(messageViewHolder.mediaImageView);
            messageViewHolder.mediaImageView.setVisibility(View.VISIBLE);
        }

        // The listener captures this message, so a tap opens the message that was bound when the
        // card was last bound.
        messageViewHolder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Debug.v();

                CarnivalHelper.openMessage(mContext, message);
            }
        });
    }

    public void updateMessages(@NonNull ArrayList<Message> messages) {
        Debug.v();

        // Holds the caller's list itself, so the removals and undo inserts in onItemDismiss change
        // that same list.
        mMessages = messages;
        notifyDataSetChanged();
    }

    class HeaderViewHolder extends RecyclerView.ViewHolder {
        TextView headerTextView;

        public HeaderViewHolder(View header) {
            super(header);
            headerTextView = (TextView) header.findViewById(R.id.title_header);
        }
    }

    class MessageViewHolder extends RecyclerView.ViewHolder {
        CardView cardView;
        TextView titleTextView;
        TextView timeTextView;
        TextView unreadIndicatorView;
        ImageView mediaImageView;

        MessageViewHolder(View messageView) {
            super(messageView);
            cardView = (CardView) messageView.findViewById(R.id.card_view);
            titleTextView = (TextView) messageView.findViewById(R.id.title_text_view);
            timeTextView = (TextView) messageView.findViewById(R.id.time_text_view);
            unreadIndicatorView = (TextView) messageView.findViewById(R.id.unread_indicator_view);
            mediaImageView = (ImageView) messageView.findViewById(R.id.media_image_view);
        }
    }
}
