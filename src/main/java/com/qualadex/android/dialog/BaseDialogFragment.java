/*
 * Shows a dialog's text in a ContentSmartView and its images as one large image plus a row of
 * clickable thumbnails, loading each image with Picasso. Subclasses inflate mDialogLayout, bind
 * mContentView and mMainImage, and fill mContent and mImages before calling displayContent. The
 * first image becomes the main image. Tapping a thumbnail reloads the main image through the same
 * path. A failed main-image load reveals the missing_image view.
 */
package com.qualadex.android.dialog;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.qualadex.android.Debug;
import com.qualadex.android.R;
import com.qualadex.android.Utils;
import com.qualadex.android.model.Imagery;
import com.qualadex.android.ui.ContentSmartView;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public abstract class BaseDialogFragment extends SuperDialogFragment implements View.OnClickListener {
    /**
     * Bundle key under which subclasses store and read the parcelable asset argument.
     */
    protected static final String KEY_ASSETS = "key_assets";
    protected ContentSmartView mContentView;
    protected ImageView mMainImage;
    protected String mContent;
    protected ArrayList<? extends Imagery> mImages;
    //region Start/Create/Destroy methods
    @Override
    public void onStart() {
        super.onStart();
        setCancelable(true);

        // Set dialog background to transparent
        Window window = getDialog().getWindow();

        if (window != null) {
            // Replaces the window's default background so only the inflated layout's own drawing
            // shows around the dialog.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }
    //endregion

    /**
     * OnClick of close button
     */

    @Override
    public void onClick(View v) {
        int viewId = v.getId();

        if (viewId == R.id.btn_close) {
            // Allowing state loss avoids the exception a plain dismiss throws when the click
            // arrives after the host has saved its state.
            dismissAllowingStateLoss();
        }
    }


    //region Display Helper methods

    /**
     * Display data from the assets
     * Called in some of the children
     */
    protected void displayContent() {

        // Content
        if (!TextUtils.isEmpty(mContent)) {
            mContentView.setContent(null, mContent);
        }

        // Images
        if (mImages != null && !mImages.isEmpty()) {
            // The first image is always shown first; with three images, image 0 fills the main
            // view and all three, including image 0, become thumbnails.
            Imagery selectedImage = mImages.get(0);
            loadMainImage(selectedImage);

            // Setup the thumbnails
            if (mImages.size() > 1) {
                // A single image gets no thumbnail strip, so the strip is neither built nor
                // cleared.
                setThumbnails();
            }
        }


    }

    protected void displayImageDownloadError() {
        Debug.v("Displaying download error");

        mDialogLayout.findViewById(R.id.missing_image).setVisibility(View.VISIBLE);
    }

    private void loadMainImage(@Nullable final Imagery imageAsset) {
        // A missing asset or an empty URL shows the error view without starting a Picasso request.
        if (imageAsset == null || TextUtils.isEmpty(imageAsset.getUrl())) {
            displayImageDownloadError();
            return;
        }

        String imagePath = Utils.getImagePathIfExists(mContext, imageAsset.getUrl(), true);
        String loadPath = imagePath == null ? imageAsset.getUrl() : imagePath;

        // The local file is used only when it exists and the asset asks to load from storage. For
        // example, an existing file with isLoadFromStorage false still loads from the URL.
        if (imagePath == null || !imageAsset.isLoadFromStorage()) {
            loadPath = imageAsset.getUrl();
        }

        Picasso.get().load(loadPath).into(mMainImage, new com.squareup.picasso.Callback() {
            @Override
            public void onSuccess() {
                Debug.v("Image loaded: %s", imageAsset.getUrl());

                // Assign the selected URL as the content description of the main image
                mMainImage.setContentDescription(imageAsset.getUrl());
            }

            @Override
            public void onError(Exception e) {
                Debug.v();

                displayImageDownloadError();
            }
        });
    }

    private void setThumbnails() {
        LinearLayout thumbnailsLayout = mDialogLayout.findViewById(R.id.thumbnails_parent);
        // Clearing first keeps repeated calls from stacking duplicate thumbnails.
        thumbnailsLayout.removeAllViews();

        Resources resources = getResources();

        int thumbnailPadding = resources.getDimensionPixelSize(R.dimen.dialog_thumbnail_padding);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );

        // One LayoutParams instance is shared by every thumbnail, giving each the same margin on
        // all four sides.
        layoutParams.setMargins(thumbnailPadding, thumbnailPadding, thumbnailPadding, thumbnailPadding);


        // Loop through the items and add to the layout
        for (Imagery image : mImages) {
            final ImageView imageView = new ImageView(mContext);

            // Reuses loadMainImage, so a tapped thumbnail gets the same null checks,
            // local-or-remote choice and error handling as the first image.
            imageView.setOnClickListener(view -> loadMainImage(image));

            thumbnailsLayout.addView(imageView, layoutParams);

            // Unlike the main image, thumbnails use any existing local file regardless of
            // isLoadFromStorage.
            String imagePath = Utils.getImagePathIfExists(mContext, image.getUrl(), true);
            if (imagePath == null) {
                imagePath = image.getUrl();
            }

            Picasso.get()
                    .load(imagePath)
                    .into(imageView, new Callback() {
                        @Override
                        public void onSuccess() {
                            Debug.v("Thumbnail loaded: %s", image.getUrl());

                            // Assign the selected URL as the content description of the thumbnail
                            imageView.setContentDescription(image.getUrl());
                        }

                        // A failed thumbnail stays as an empty ImageView and shows no error.
                        @Override
                        public void onError(Exception e) {
                        }
                    });
        }
    }
    //endregion
}
