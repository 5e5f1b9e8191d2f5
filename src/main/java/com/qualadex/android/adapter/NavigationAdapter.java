/*
 * Contract for a paged adapter over a list of assets: each position supplies a Fragment, a page
 * title, a drawable that can change with selection, and neighbor checks through hasPrevious and
 * hasNext.
 */
package com.qualadex.android.adapter;

import android.app.Fragment;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;

import com.qualadex.android.model.Asset;

import java.util.ArrayList;

public interface NavigationAdapter {
	ArrayList<? extends Asset> getAssets();

	Fragment getItem(int position);

	void setAssets(@NonNull ArrayList<? extends Asset> assets);

	int getCount();

	int getTabCustomView();

	boolean hasPrevious(int position);

	boolean hasNext(int position, int numberOfAssets);

	Drawable getPageDrawable(int position, boolean selected);

	CharSequence getPageTitle(int position, boolean completed);
}
