/*
 * Shows an overlay of images from a list of Imagery objects passed in the arguments. newInstance
 * stores the list under "key_assets"; onCreateView reads it back into mImages, sets mMainImage and
 * the close button's listener, and then calls the inherited displayContent().
 */
package com.qualadex.android.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.qualadex.android.Debug;
import com.qualadex.android.R;
import com.qualadex.android.model.Imagery;

import java.util.ArrayList;

public class ImagesDialogFragment extends BaseDialogFragment {

	public static ImagesDialogFragment newInstance(ArrayList<? extends Imagery> assets) {
		Debug.v(assets);
		ImagesDialogFragment fragment = new ImagesDialogFragment();

		Bundle arguments = new Bundle();
		// The key must match the one read in onCreateView.
		arguments.putParcelableArrayList("key_assets", assets);
		fragment.setArguments(arguments);

		return fragment;
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Debug.v("ImagesDialogFragment setup");

		mDialogLayout = inflater.inflate(
				R.layout.fragment_image_overlay,
				container,
				false
		);

		mDialogLayout.findViewById(R.id.btn_close).setOnClickListener(this);
		mMainImage = (ImageView) mDialogLayout.findViewById(R.id.main_image);

		Bundle arguments = getArguments();
		if (arguments != null) {
			// Without arguments mImages is not assigned here before displayContent() runs.
			mImages = arguments.getParcelableArrayList("key_assets");
		}

		displayContent();

		return mDialogLayout;
	}
}
