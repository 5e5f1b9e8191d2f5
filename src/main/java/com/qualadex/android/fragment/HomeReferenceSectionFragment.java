package com.qualadex.android.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.qualadex.android.AssetHelper;
import com.qualadex.android.Debug;
import com.qualadex.android.FragmentFactory;
import com.qualadex.android.R;
import com.qualadex.android.Utils;
import com.qualadex.android.model.NavigationItemAsset;
import com.qualadex.android.model.ProductVarAsset;

/**
 * Fragment that shows a section item for reference apps.
 */
public class HomeReferenceSectionFragment extends BaseFragment implements View.OnClickListener {

    /**
     * @param navigationItem the asset for this reference section.
     * @return a new instance of the fragment with the NavigationItemAsset provided.
     */
    public static HomeReferenceSectionFragment newInstance(@NonNull NavigationItemAsset navigationItem) {
        Debug.v();
        HomeReferenceSectionFragment fragment = new HomeReferenceSectionFragment();
        Bundle args = new Bundle();
        args.putParcelable("key_navigation_item_asset", navigationItem);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Debug.v();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        Debug.v();

        mView = inflater.inflate(R.layout.home_reference_section_view, container, false);

        // Set up the card and its listener.
        View cardView = mView.findViewById(R.id.card_view);
        cardView.setOnClickListener(this);

        // Set the rest of the view.

        ImageView imgNavIcon = (ImageView)mView.findViewById(R.id.img_nav_icon);
        View cardColor = mView.findViewById(R.id.card_color);

        Context context = mContext;

        int color = Utils.getNavigationItemColor(context, mNavigationItemAsset);

        int navigationIconId = mNavigationItemAsset.getNavigationIconId();
        // The icon resource is named "nav_icon_" plus the icon id; an id of 0 gives
        // "nav_icon_0". A result of 0 means there is no such drawable, and a color bar is shown
        // instead.
        int resId = Utils.getResourceDrawableFromString(context, "nav_icon_" + navigationIconId);

        if (resId != 0) {
            // Update icon.

            Drawable drawable = ContextCompat.getDrawable(context, resId);
            if (drawable != null) {
                // Drawables from the same resource share state; mutating first keeps the tint from
                // reaching other users of that icon.
                drawable.mutate();
                drawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
            }

            imgNavIcon.setImageDrawable(drawable);

            cardColor.setVisibility(View.GONE);
        } else {
            // Just display a color bar.

            Debug.v("Color: %s", color);

            imgNavIcon.setVisibility(View.GONE);

            cardColor.setBackgroundColor(color);

            // Assumes the card's parent is a FrameLayout; any other parent makes this cast throw
            // ClassCastException.
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams)cardView.getLayoutParams();
            lp.leftMargin = context.getResources().getDimensionPixelSize(R.dimen.global_padding_large);
        }

        //resize the card title if card_title_font_size is present
        float defaultTitleSizePixels = context.getResources()
                .getDimension(R.dimen.text_size_14) / context.getResources().getDisplayMetrics().density;
        // The default is the dimension converted back to dp; setTextSize(float) reads it as sp.
        // For example, 42 px at density 3 gives 14. The product var overrides this default when
        // present.
        ProductVarAsset fontSizeVar = AssetHelper.loadProductVar(context.getContentResolver(), context.getString(R.string.card_title_font_size));
        float titleSizePixels = (fontSizeVar != null) ? fontSizeVar.getValueAsFloat(defaultTitleSizePixels) : defaultTitleSizePixels;

        // Update title.
        TextView titleTextView = (TextView)mView.findViewById(R.id.title);
        titleTextView.setLines(1);
        titleTextView.setText(mNavigationItemAsset.getName());
        titleTextView.setTextSize(titleSizePixels);

        // Show nav item lock icon if un-purchased.
        ImageView lockImageView = (ImageView)mView.findViewById(R.id.img_lock);
        lockImageView.setVisibility(mNavigationItemAsset.isPurchased() ? View.GONE : View.VISIBLE);

        return mView;
    }

    @Override
    public void updateView(int progress) {
        Debug.v();

        // Nothing.
    }

    @Override
    public void onClick(View v) {
        Debug.v();

        if (mNavigationItemAsset.isPurchased()) {
            // Show the fragment associated with this section.
            FragmentFactory.setFragment((Activity)mContext, mNavigationItemAsset);
        } else {
            // This link is locked.
            // Launch upgrade screen.
            NavigationItemAsset navigationItem = new NavigationItemAsset();
            // A locked item opens the upgrade screen through a bare asset that carries only the
            // "upgrade" destination.
            navigationItem.setNavigationDestination("upgrade");

            FragmentFactory.setFragment((Activity)mContext, navigationItem);
        }
    }
}
