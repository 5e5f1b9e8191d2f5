/*
 * Fills a RecyclerView with a flat list of attachment rows mixed with section headers, where a row
 * is a header exactly when its AttachmentHolder carries no attachment. getItemViewType derives the
 * row type from that rule, onCreateViewHolder inflates the matching layout, and onBindViewHolder
 * fills it in. Headers show the purchase order name, while items show a title, media duration,
 * thumbnail and a play or lock icon. Tapping an owned item opens it through FragmentFactory, and
 * tapping one that is not owned shows an upgrade popup for its purchase order. The whole list is
 * replaced through updateData.
 */
package com.qualadex.android.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.qualadex.android.Debug;
import com.qualadex.android.FragmentFactory;
import com.qualadex.android.MediaHelper;
import com.qualadex.android.R;
import com.qualadex.android.Utils;
import com.qualadex.android.model.AttachmentAsset;
import com.qualadex.android.model.NavigationItemAsset;
import com.qualadex.android.model.PurchaseOrderAsset;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class AttachmentsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_SECTION = 1;

    private Context mContext;
    private NavigationItemAsset mNavigationItemAsset;
    private ArrayList<AttachmentHolder> mAttachmentHolders = new ArrayList<>();
    private LayoutInflater mLayoutInflater;

    /**
     * One row of the list. owned decides whether a tap opens the attachment or asks for an
     * upgrade, and purchaseOrderAsset gives the section title for header rows and the upgrade
     * target for item rows.
     */
    public static class AttachmentHolder {
        public boolean owned;
        public PurchaseOrderAsset purchaseOrderAsset;
        public AttachmentAsset attachmentAsset;
    }

    public AttachmentsAdapter(@NonNull Context context, @NonNull NavigationItemAsset navigationItemAsset) {
        Debug.v();

        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
        mNavigationItemAsset = navigationItemAsset;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case TYPE_ITEM: {
                holder = new ItemViewHolder(mLayoutInflater.inflate(R.layout.media_library_cell, parent, false));
                break;
            }
            case TYPE_SECTION: {
                holder = new HeaderViewHolder(mLayoutInflater.inflate(R.layout.category_row_section, parent, false));
                break;
            }
        }
        // Stays null for any view type other than the two that getItemViewType produces.
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final AttachmentHolder attachmentHolder = mAttachmentHolders.get(position);
        switch (holder.getItemViewType()) {
            case TYPE_ITEM: {
                final ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
                itemViewHolder.mediaTitle.setText(attachmentHolder.attachmentAsset.getName());

                int imageId = 0;
                // The media type string from MediaHelper picks the thumbnail; a null result goes
                // to the else branch below, which blanks the row.
                String mediaType = MediaHelper.getMediaTypeFromContentType(attachmentHolder.attachmentAsset.getContentContentType());
                if (mediaType != null) {
                    switch (mediaType) {
                        // Video and audio rows get a type-specific placeholder and a duration read
                        // from the content metadata; any other media type leaves imageId at 0 and
                        // clears the duration text.
                        case "video":
                            imageId = R.drawable.media_video_thumb;
                            itemViewHolder.mediaPlay.setContentDescription("icon_play_video");
                            itemViewHolder.mediaLength.setText(Utils.getAttachmentDurationString(attachmentHolder.attachmentAsset.getContentMeta()));
                            break;
                        case "audio":
                            imageId = R.drawable.media_audio_thumb;
                            itemViewHolder.mediaPlay.setContentDescription("icon_play_audio");
                            itemViewHolder.mediaLength.setText(Utils.getAttachmentDurationString(attachmentHolder.attachmentAsset.getContentMeta()));
                            break;
                        default:
                            itemViewHolder.mediaLength.setText("");
                            break;
                    }
                    // The placeholder is set first, so the row shows it even when no remote image
                    // is loaded.
                    itemViewHolder.mediaThumbnail.setImageResource(imageId);

                    if (!TextUtils.isEmpty(attachmentHolder.attachmentAsset.getLargeImageUrl())) {
                        Picasso.get().load(attachmentHolder.attachmentAsset.getLargeImageUrl()).placeholder(imageId).into(itemViewHolder.mediaThumbnail);
                    } else {
                        // Cancels any load still pending for this recycled ImageView, so an
                        // earlier request cannot overwrite the image just set.
                        Picasso.get().cancelRequest(itemViewHolder.mediaThumbnail);
                    }

                    itemViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // owned is read at tap time from the holder captured for this position
                            // when the row was bound.
                            if (attachmentHolder.owned) {
                                NavigationItemAsset navigationItemAsset = new NavigationItemAsset();
                                // A fresh navigation item with the attachment destination, name
                                // and id tells FragmentFactory which attachment to open; mContext
                                // must be an Activity for the cast below to succeed.
                                navigationItemAsset.setNavigationDestination("attachment");
                                navigationItemAsset.setName(attachmentHolder.attachmentAsset.getName());
                                navigationItemAsset.setResourceId(attachmentHolder.attachmentAsset.getId());

                                FragmentFactory.setFragment((Activity) mContext, navigationItemAsset);
                            } else {
                                FragmentFactory.showUpgradePopup(mContext, attachmentHolder.purchaseOrderAsset);
                            }
                        }
                    });
                } else {
                    // Without a media type the row is fully reset, including removing its click
                    // listener, so a recycled view keeps nothing from its previous binding.
                    itemViewHolder.mediaLength.setText("");
                    Picasso.get().cancelRequest(itemViewHolder.mediaThumbnail);
                    itemViewHolder.mediaThumbnail.setImageResource(0);
                    itemViewHolder.itemView.setOnClickListener(null);
                }
                // The play icon is always set first, so a recycled row that showed a lock goes
                // back to play when this attachment is owned.
                itemViewHolder.mediaPlay.setImageResource(R.drawable.icon_play_library);

                if (!attachmentHolder.owned) {
                    itemViewHolder.mediaPlay.setImageResource(R.drawable.icon_lock_library);
                    itemViewHolder.mediaPlay.setContentDescription("icon_lock");
                }
                break;
            }
            case TYPE_SECTION: {
                HeaderViewHolder sectionViewHolder = (HeaderViewHolder) holder;

                // Header rows depend on purchaseOrderAsset being non-null, because its name is the
                // section title.
                sectionViewHolder.textView.setText(attachmentHolder.purchaseOrderAsset.getName());
                break;
            }
        }
    }

    @Override
    public int getItemCount() {
        return mAttachmentHolders.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A null attachment marks a section header; every other row is an attachment item.
        if (mAttachmentHolders.get(position).attachmentAsset != null) {
            return TYPE_ITEM;
        } else {
            return TYPE_SECTION;
        }
    }

    public void updateData(@NonNull ArrayList<AttachmentHolder> items) {
        Debug.v("size: %d", items.size());

        // Keeps the caller's list itself and redraws every row; later changes made to that list
        // appear only after another notify.
        mAttachmentHolders = items;
        notifyDataSetChanged();
    }

    private class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView mediaTitle;
        TextView mediaLength;
        ImageView mediaThumbnail;
        ImageView mediaPlay;

        ItemViewHolder(View view) {
            super(view);
            mediaTitle = (TextView) view.findViewById(R.id.media_title);
            mediaThumbnail = (ImageView) view.findViewById(R.id.media_thumbnail);
            mediaPlay = (ImageView) view.findViewById(R.id.media_play);
            mediaLength = (TextView) view.findViewById(R.id.media_length);
        }
    }

    private class HeaderViewHolder extends RecyclerView.ViewHolder {
        TextView textView;

        HeaderViewHolder(View view) {
            super(view);
            textView = (TextView) view.findViewById(R.id.section);
        }
    }
}
