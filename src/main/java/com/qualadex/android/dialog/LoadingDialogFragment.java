package com.qualadex.android.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qualadex.android.Debug;
import com.qualadex.android.R;

/**
 * Loading dialog that cannot be cancelled by back or outside touch. Only cancel() closes it.
 */
public class LoadingDialogFragment extends DialogFragment {
	private final static String ARGS_TEXT = "args_text";

	private String mText;

	/**
	 * The text is required and is shown as given.
	 */
	public static LoadingDialogFragment newInstance(@NonNull String text) {
		Debug.v();

		LoadingDialogFragment fragment = new LoadingDialogFragment();

		// Put the arguments in a bundle and attach it to the fragment.
		Bundle arguments = new Bundle();
		arguments.putString(ARGS_TEXT, text);
		fragment.setArguments(arguments);

		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Debug.v();

		Bundle arguments = getArguments();
		if (arguments != null) {
			mText = arguments.getString(ARGS_TEXT);
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstance) {
		Debug.v();

		Activity activity = getActivity();

		// Create a dialog builder.
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);

		// Inflate the dialog view.
		LayoutInflater inflater = LayoutInflater.from(activity);
		ViewGroup view = (ViewGroup) inflater.inflate(R.layout.dialog_loading_view, null);

		// Set the loading text.
		TextView textView = (TextView) view.findViewById(R.id.text);
		textView.setText(mText);

		// Set the new inflated view as the content for the dialog.
		builder.setView(view);

		// Create the AlertDialog object and return it.
		AlertDialog dialog = builder.create();
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);

		// The fragment's flag is set as well. DialogFragment re-applies its own cancelable flag
		// after creation, which would otherwise override the dialog's false.
		setCancelable(false);

		return dialog;
	}

	/**
	 * The context must be an Activity. The commit is allowed after state saving, in which case the
	 * dialog is not restored. All instances share the class-name tag.
	 */
	public void show(@NonNull Context context) {
		Debug.v();

		FragmentManager manager = ((Activity) context).getFragmentManager();

		FragmentTransaction transaction = manager.beginTransaction();
		transaction.add(this, LoadingDialogFragment.class.getSimpleName());
		transaction.commitAllowingStateLoss();
	}

	/**
	 * Allowing state loss lets this run after the activity saved its state.
	 */
	public void cancel() {
		Debug.v();

		// Always dismiss dialog fragment.
		dismissAllowingStateLoss();
	}
}
