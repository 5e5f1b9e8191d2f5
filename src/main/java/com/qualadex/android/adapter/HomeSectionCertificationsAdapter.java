/*
 * Shows certifications as cards in a RecyclerView, each card giving the certificate number as
 * title and the name as subtitle. Tapping a card builds a navigation item with destination
 * "certification", the certification's display name and id, and passes it to FragmentFactory to
 * change screens. Data arrives only through setData, which replaces the whole list and redraws
 * every row. Each item is cast to CertificationAsset when bound, and the context is cast to
 * Activity on tap.
 */
package com.qualadex.android.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qualadex.android.Debug;
import com.qualadex.android.FragmentFactory;
import com.qualadex.android.R;
import com.qualadex.android.model.Asset;
import com.qualadex.android.model.CertificationAsset;
import com.qualadex.android.model.NavigationItemAsset;

import java.util.ArrayList;

public class HomeSectionCertificationsAdapter extends RecyclerView.Adapter<HomeSectionCertificationsAdapter.ViewHolder> {

    //region Fields

    private Context mContext;
    private LayoutInflater mLayoutInflater;
    /**
     * Starts empty so getItemCount returns 0 until setData is called.
     */
    private ArrayList<Asset> mData = new ArrayList<>();

    //endregion

    //region Constructors

    public HomeSectionCertificationsAdapter(@NonNull Context context) {
        Debug.v();
        mContext = context;
        mLayoutInflater = LayoutInflater.from(mContext);
    }

    //endregion

    //region Overridden Methods - RecyclerView

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.home_section_certification_view, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Any Asset in the list that is not a CertificationAsset throws ClassCastException here.
        CertificationAsset certificationAsset = (CertificationAsset) mData.get(position);
        // Set Title Text
        holder.title.setText(certificationAsset.getCertificateNumber());
        // Set Subtitle Text
        holder.subtitle.setText(certificationAsset.getName());
        // The listener is set again on every bind, so a recycled view opens the certification
        // bound to it now, not the one it showed before.
        holder.itemView.setOnClickListener((view) -> {
            Debug.v();
            // Create Destination Navigation Item Asset
            NavigationItemAsset navigationItemAsset = new NavigationItemAsset();
            navigationItemAsset.setName(certificationAsset.getDisplayName());
            navigationItemAsset.setNavigationDestination("certification");
            navigationItemAsset.setResourceId(certificationAsset.getId());
            // The context given to the constructor must be an Activity, or this cast fails when a
            // card is tapped.
            FragmentFactory.setFragment((Activity) mContext, navigationItemAsset);
        });
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    //endregion

    //region Inner Classes

    class ViewHolder extends RecyclerView.ViewHolder {

        //region Fields

        CardView cardView;
        TextView title;
        TextView subtitle;

        //endregion

        //region Constructors

        ViewHolder(View itemView) {
            super(itemView);
            cardView = itemView.findViewById(R.id.card_view);
            title = itemView.findViewById(R.id.title);
            subtitle = itemView.findViewById(R.id.subtitle);
        }

        //endregion

    }

    //endregion

    //region Public Methods

    public void setData(@NonNull ArrayList<Asset> data) {
        Debug.v();
        // Keeps the caller's list itself, so the caller should not change it without calling
        // setData again.
        mData = data;
        // Redraws every row, since no finer change information is known.
        notifyDataSetChanged();
    }

    //endregion

}
