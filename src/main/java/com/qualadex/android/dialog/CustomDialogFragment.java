/*
 * Builds a dialog fragment with an optional header, icon, extra graphic layout, title, subtitle
 * and up to three buttons. Builder collects the values, and create() stores the texts, resource
 * ids and cancelable flag in the arguments bundle while putting the click listeners and context
 * straight into fields. onCreate reads the bundle back, and onCreateDialog inflates one layout and
 * changes only the parts whose value was set. Each shown button routes through onClick, which
 * calls the matching listener and then dismisses the fragment. show() needs the context set by
 * create() to be an Activity.
 */
package com.qualadex.android.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.StringRes;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.qualadex.android.Debug;
import com.qualadex.android.R;
import com.qualadex.android.ui.ContentSmartView;

/**
 * Implements DialogInterface so it can pass itself as the dialog argument to each button listener.
 */
public class CustomDialogFragment extends SuperDialogFragment implements DialogInterface, View.OnClickListener {
	private final static String ARGS_HEADER_TITLE = "args_header_title";
	private final static String ARGS_ICON = "args_icon";
	private final static String ARGS_GRAPHIC_LAYOUT = "args_graphic_layout";
	private final static String ARGS_TITLE = "args_title";
	private final static String ARGS_SUB_TITLE = "args_sub_title";
	private final static String ARGS_POSITIVE_BUTTON_TEXT = "args_positive_button_text";
	private final static String ARGS_NEGATIVE_BUTTON_TEXT = "args_negative_button_text";
	private final static String ARGS_NEUTRAL_BUTTON_TEXT = "args_neutral_button_text";
	/**
	 * Argument keys; create() and onCreate() must use the same constant for each value.
	 */
	private final static String ARGS_CANCELABLE = "args_cancelable";

	private CharSequence mHeaderTitle;
	/**
	 * A drawable resource id; 0 means no icon, which is both the Builder default and what getInt
	 * returns for a missing key.
	 */
	private int mIcon;
	/**
	 * A layout resource id inflated into the graphic frame; 0 means none.
	 */
	private int mGraphicLayout;
	private CharSequence mTitle;
	private CharSequence mSubTitle;
	private CharSequence mPositiveButtonText;
	private CharSequence mNegativeButtonText;
	private CharSequence mNeutralButtonText;
	private boolean mCancelable;
	/**
	 * Listeners are held only in these fields, set by Builder.create(), and are not part of the
	 * arguments bundle.
	 */
	private DialogInterface.OnClickListener mPositiveButtonListener;
	private DialogInterface.OnClickListener mNegativeButtonListener;
	private DialogInterface.OnClickListener mNeutralButtonListener;

	public CustomDialogFragment() {

	}

	public void show() {
		// mContext must be an Activity, or this cast throws ClassCastException.
		FragmentManager manager = ((Activity) mContext).getFragmentManager();

		FragmentTransaction transaction = manager.beginTransaction();
		// The tag is always the simple class name, so every instance shown this way shares the tag
		// "CustomDialogFragment".
		transaction.add(this, CustomDialogFragment.class.getSimpleName());
		// commitAllowingStateLoss does not throw when called after the activity has saved its
		// state, though the transaction may then be lost on restore.
		transaction.commitAllowingStateLoss();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Debug.v();

		Bundle arguments = getArguments();
		// With no arguments every field keeps its Java default: null texts, 0 ids and mCancelable
		// false.
		if (arguments != null) {
			mHeaderTitle         = arguments.getCharSequence(ARGS_HEADER_TITLE);
			mIcon                = arguments.getInt(ARGS_ICON);
			mGraphicLayout       = arguments.getInt(ARGS_GRAPHIC_LAYOUT);
			mTitle               = arguments.getCharSequence(ARGS_TITLE);
			mSubTitle            = arguments.getCharSequence(ARGS_SUB_TITLE);
			mPositiveButtonText  = arguments.getCharSequence(ARGS_POSITIVE_BUTTON_TEXT);
			mNegativeButtonText  = arguments.getCharSequence(ARGS_NEGATIVE_BUTTON_TEXT);
			mNeutralButtonText   = arguments.getCharSequence(ARGS_NEUTRAL_BUTTON_TEXT);
			mCancelable          = arguments.getBoolean(ARGS_CANCELABLE);
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstance) {
		Debug.v();

		LayoutInflater inflater = LayoutInflater.from(mContext);

		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);

		// Inflated with a null root, so the view has no parent layout params until the AlertDialog
		// adds it.
		ViewGroup view = (ViewGroup) inflater.inflate(R.layout.dialog_custom_view, null);

		// Set the new inflated view as the content for the dialog.
		builder.setView(view);

		// Update views based on current values.
		if (mHeaderTitle != null) {
			// Each block below touches its views only when the matching value is set and makes
			// them VISIBLE; unset parts keep the visibility the layout gives them.
			View viewHeader = view.findViewById(R.id.view_header);
			viewHeader.setVisibility(View.VISIBLE);

			ContentSmartView textTitle = (ContentSmartView) view.findViewById(R.id.title_header);
			textTitle.setVisibility(View.VISIBLE);
			textTitle.setContent(null, mHeaderTitle.toString());
		}

		if (mIcon != 0) {
			ImageView imageIcon = (ImageView) view.findViewById(R.id.icon);
			imageIcon.setVisibility(View.VISIBLE);
			// ContextCompat.getDrawable resolves the id against mContext; an id that is not a
			// drawable throws Resources.NotFoundException.
			imageIcon.setImageDrawable(ContextCompat.getDrawable(mContext, mIcon));
		}

		if (mGraphicLayout != 0) {
			FrameLayout frameGraphic = (FrameLayout) view.findViewById(R.id.graphic_layout);
			frameGraphic.setVisibility(View.VISIBLE);
			// The graphic is inflated without a root and then added to the frame, which gives it
			// the frame's default layout params.
			View viewGraphic = inflater.inflate(mGraphicLayout, null);
			frameGraphic.addView(viewGraphic);
		}

		if (mTitle != null) {
			ContentSmartView textTitle = (ContentSmartView) view.findViewById(R.id.title);
			textTitle.setVisibility(View.VISIBLE);
			textTitle.setContent(null, mTitle.toString());
		}

		if (mSubTitle != null) {
			ContentSmartView textSubTitle = (ContentSmartView) view.findViewById(R.id.subtitle);
			textSubTitle.setVisibility(View.VISIBLE);
			textSubTitle.setContent(null, mSubTitle.toString());
		}

		if (mPositiveButtonText != null) {
			Button buttonPositive = (Button) view.findViewById(R.id.button_positive);
			buttonPositive.setVisibility(View.VISIBLE);
			buttonPositive.setText(mPositiveButtonText);
			// All three buttons share this fragment as click handler; onClick tells them apart by
			// view id.
			buttonPositive.setOnClickListener(this);
		}

		if (mNegativeButtonText != null) {
			Button buttonNegative = (Button) view.findViewById(R.id.button_negative);
			buttonNegative.setVisibility(View.VISIBLE);
			buttonNegative.setText(mNegativeButtonText);
			buttonNegative.setOnClickListener(this);
		}

		if (mNeutralButtonText != null) {
			Button buttonNeutral = (Button) view.findViewById(R.id.button_neutral);
			buttonNeutral.setVisibility(View.VISIBLE);
			buttonNeutral.setText(mNeutralButtonText);
			buttonNeutral.setOnClickListener(this);
		}

		// Create the AlertDialog object and return it.
		AlertDialog dialog = builder.create();
		// The flag goes on the dialog and also on the fragment below, because DialogFragment
		// applies its own cancelable setting to the dialog after creation, so the two must agree.
		dialog.setCancelable(mCancelable);
		// With mCancelable true, a tap outside the dialog cancels it as well as the back key.
		dialog.setCanceledOnTouchOutside(mCancelable);

		setCancelable(mCancelable);

		return dialog;
	}

	@Override
	public void onClick(View view) {
		// Every listener gets which set to its button constant, so a listener shared by several
		// buttons can tell them apart by that argument.
		switch (view.getId()) {
			case R.id.button_positive: {
				if (mPositiveButtonListener != null) {
					// Passes this fragment as the DialogInterface; calling cancel() on it only
					// logs, as the override below shows.
					mPositiveButtonListener.onClick(this, DialogInterface.BUTTON_POSITIVE);
				}
				break;
			}
			case R.id.button_negative: {
				if (mNegativeButtonListener != null) {
					mNegativeButtonListener.onClick(this, DialogInterface.BUTTON_NEGATIVE);
				}
				break;
			}
			case R.id.button_neutral: {
				if (mNeutralButtonListener != null) {
					mNeutralButtonListener.onClick(this, DialogInterface.BUTTON_NEUTRAL);
				}
				break;
			}
		}

		// Always dismiss dialog fragment.
		dismissAllowingStateLoss();
	}

	/**
	 * Fulfils DialogInterface.cancel() but only logs; it does not dismiss the fragment.
	 */
	@Override
	public void cancel() {
		Debug.v();
	}

	/**
	 * Fluent builder where every setter returns this; create() can be called more than once to
	 * make separate fragments with the same settings.
	 */
	public static class Builder {
		private CharSequence mHeaderTitle;
		private int mIcon;
		private int mGraphicLayout;
		private CharSequence mTitle;
		private CharSequence mSubTitle;
		private CharSequence mPositiveButtonText;
		private CharSequence mNegativeButtonText;
		private CharSequence mNeutralButtonText;
		private boolean mCancelable;
		private DialogInterface.OnClickListener mPositiveButtonListener;
		private DialogInterface.OnClickListener mNegativeButtonListener;
		private DialogInterface.OnClickListener mNeutralButtonListener;

		private Context mContext;

		public Builder(Context context) {
			// Dialogs are cancelable unless setCancelable(false) is called.
			mCancelable = true;
			mContext = context;
		}

		public CustomDialogFragment create() {
			CustomDialogFragment fragment = new CustomDialogFragment();

			// Put the arguments in a bundle and attach it to the fragment.
			Bundle arguments = new Bundle();
			// putCharSequence accepts null, so an unset text comes back as null in onCreate and
			// onCreateDialog skips that part.
			arguments.putCharSequence(ARGS_HEADER_TITLE, mHeaderTitle);
			arguments.putInt(ARGS_ICON, mIcon);
			arguments.putInt(ARGS_GRAPHIC_LAYOUT, mGraphicLayout);
			arguments.putCharSequence(ARGS_TITLE, mTitle);
			arguments.putCharSequence(ARGS_SUB_TITLE, mSubTitle);
			arguments.putCharSequence(ARGS_POSITIVE_BUTTON_TEXT, mPositiveButtonText);
			arguments.putCharSequence(ARGS_NEGATIVE_BUTTON_TEXT, mNegativeButtonText);
			arguments.putCharSequence(ARGS_NEUTRAL_BUTTON_TEXT, mNeutralButtonText);
			arguments.putBoolean(ARGS_CANCELABLE, mCancelable);
			fragment.setArguments(arguments);

			// Set the listeners.
			fragment.mPositiveButtonListener = mPositiveButtonListener;
			fragment.mNegativeButtonListener = mNegativeButtonListener;
			fragment.mNeutralButtonListener = mNeutralButtonListener;

			// Set the context.
			fragment.mContext = mContext;

			return fragment;
		}

		public Builder setHeaderTitle(@StringRes int id) {
			// The string id is resolved at once through the Builder's context, so the text stored
			// is the one for that context's current configuration.
			return setHeaderTitle(mContext.getText(id));
		}

		public Builder setHeaderTitle(CharSequence text) {
			mHeaderTitle = text;
			return this;
		}

		public Builder setIcon(@DrawableRes int drawable) {
			mIcon = drawable;
			return this;
		}

		public Builder setGraphicLayout(@LayoutRes int layout) {
			mGraphicLayout = layout;
			return this;
		}

		public Builder setTitle(@StringRes int id) {
			return setTitle(mContext.getText(id));
		}

		public Builder setTitle(CharSequence text) {
			mTitle = text;
			return this;
		}

		public Builder setSubTitle(@StringRes int id) {
			return setSubTitle(mContext.getText(id));
		}

		public Builder setSubTitle(CharSequence text) {
			mSubTitle = text;
			return this;
		}

		public Builder setCancelable(boolean cancelable) {
			mCancelable = cancelable;
			return this;
		}

		public Builder setPositiveButton(@StringRes int id, DialogInterface.OnClickListener listener) {
			return setPositiveButton(mContext.getText(id), listener);
		}

		/**
		 * Text and listener are set together; a null listener still shows the button, and clicking
		 * it then only dismisses.
		 */
		public Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
			mPositiveButtonText = text;
			mPositiveButtonListener = listener;
			return this;
		}

		public Builder setNegativeButton(@StringRes int id, DialogInterface.OnClickListener listener) {
			return setNegativeButton(mContext.getText(id), listener);
		}

		public Builder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
			mNegativeButtonText = text;
			mNegativeButtonListener = listener;
			return this;
		}

		public Builder setNeutralButton(@StringRes int id, DialogInterface.OnClickListener listener) {
			return setNeutralButton(mContext.getText(id), listener);
		}

		public Builder setNeutralButton(CharSequence text, DialogInterface.OnClickListener listener) {
			mNeutralButtonText = text;
			mNeutralButtonListener = listener;
			return this;
		}
	}
}
