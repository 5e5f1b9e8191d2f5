/*
 * Shows a scratchpad dialog where the user draws on a DrawView over a flashcard's image and can
 * save the drawing. newInstance puts the flashcard state and an edit flag in the arguments,
 * onCreate reads them back, and onCreateView wires the clear, save and close buttons and loads the
 * existing image into the DrawView with Picasso. Saving writes the drawing to the state's local
 * image URL, makes that the state's image URL and drops the old cached copy from Picasso; save and
 * close both dismiss the dialog.
 */
package com.qualadex.android.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.qualadex.android.Debug;
import com.qualadex.android.R;
import com.qualadex.android.Utils;
import com.qualadex.android.activity.BaseActivity;
import com.qualadex.android.model.FlashcardState;
import com.qualadex.android.ui.DrawView;
import com.squareup.picasso.Picasso;

public class DrawDialogFragment extends SuperDialogFragment implements View.OnClickListener {
	private static final String FLASHCARD_STATE = "flashcard_state";
	private static final String EDIT_ENABLED = "edit_enabled";

	private FlashcardState mFlashcardState;
	private boolean mEditEnabled;

	private DrawView mDrawView;
	private ImageView mCloseButton;
	private TextView mClearButton;
	private Button mSaveButton;

	/**
	 * flashcardState may be null; the dialog then loads no image and every save ends in the
	 * failure message.
	 */
	public static DrawDialogFragment newInstance(@Nullable FlashcardState flashcardState, boolean editEnabled) {
		DrawDialogFragment fragment = new DrawDialogFragment();

		Bundle arguments = new Bundle();
		arguments.putParcelable(FLASHCARD_STATE, flashcardState);
		arguments.putBoolean(EDIT_ENABLED, editEnabled);
		fragment.setArguments(arguments);

		return fragment;
	}

	public DrawDialogFragment() {

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle arguments = getArguments();
		if (arguments != null) {
			mFlashcardState = arguments.getParcelable(FLASHCARD_STATE);
			mEditEnabled = arguments.getBoolean(EDIT_ENABLED);
		}
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mDialogLayout = inflater.inflate(R.layout.fragment_scratchpad, container, false);

		mDrawView = (DrawView) mDialogLayout.findViewById(R.id.draw_view);
		mCloseButton = (ImageView) mDialogLayout.findViewById(R.id.btn_close);
		mCloseButton.setOnClickListener(this);
		mClearButton = (TextView) mDialogLayout.findViewById(R.id.clear);
		mClearButton.setOnClickListener(this);
		mSaveButton = (Button) mDialogLayout.findViewById(R.id.save);
		mSaveButton.setOnClickListener(this);

		// Only drawing, clear and save are disabled; close keeps working so a read-only dialog can
		// still be dismissed.
		if (!mEditEnabled) {
			// Disable drawing and each interactive button.
			mDrawView.setDrawingEnabled(false);
			mClearButton.setEnabled(false);
			mSaveButton.setEnabled(false);
		}

		if (mFlashcardState != null) {
			String imageUrl = mFlashcardState.getImageUrl();
			if (TextUtils.isEmpty(imageUrl)) {
				// Fall back to the local drawing.
				imageUrl = mFlashcardState.getLocalImageUrl();
			}

			// Check local internal storage for cached file first.
			String path = Utils.getImagePathIfExists(
				mContext,
				imageUrl,
				true
			);
			// A non-null path from the lookup replaces the URL, so Picasso loads the stored file
			// rather than the URL.
			if (path != null) {
				// Use this path instead.
				imageUrl = path;
			}

			Debug.v("Loading path: %s", imageUrl);

			// Resizes to the screen width with height 0, which Picasso takes as keeping the aspect
			// ratio; a 540x960 image on a 1080-pixel-wide screen loads as 1080x1920.
			Picasso.get().load(imageUrl).resize(getResources().getDisplayMetrics().widthPixels, 0).into(mDrawView);
		}

		Window dialogWindow = getDialog().getWindow();
		if (dialogWindow != null) {
			// Remove the background color from the window itself to show through transparent background.
			dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		}

		return mDialogLayout;
	}

	@Override
	public void onClick(View view) {
		Debug.v(view);

		switch (view.getId()) {
			case R.id.clear: {
				mDrawView.clear();
				break;
			}
			case R.id.save: {
				// Save drawing to the local image URL.
				boolean didSaveDrawing = false;
				String imageUrl = mFlashcardState != null ? mFlashcardState.getLocalImageUrl() : null;
				// saveDrawing runs only when there is a state; its false result, like a null
				// state, leads to the failure message below.
				if (mFlashcardState != null && mDrawView.saveDrawing(imageUrl)) {
					mFlashcardState.setImageUrl(imageUrl);
					didSaveDrawing = true;

					// Invalidate the existing image in Picasso cache.
					String path = Utils.getImagePathIfExists(
							mContext,
							imageUrl,
							true
					);

					if (!TextUtils.isEmpty(path)) {
						// Invalidating the same path the load used keeps Picasso from showing the
						// old image the next time it is loaded.
						Picasso.get().invalidate(path);
					}
				}

				if (!didSaveDrawing) {
					// Show generic failure message to user.
					BaseActivity activity = ((BaseActivity) mContext);
					// mContext must be a BaseActivity here, or the cast throws.
					activity.showMessage(R.string.cannot_write_external_storage);
				}

				// Dismiss dialog.
				dismissAllowingStateLoss();
				break;
			}
			case R.id.btn_close: {
				// Dismiss dialog.
				dismissAllowingStateLoss();
				break;
			}
		}
	}
}
