package com.qualadex.android.dialog;

import android.app.DialogFragment;
import android.app.LoaderManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;

import com.qualadex.android.Debug;
import com.qualadex.android.R;
import com.qualadex.android.model.NavigationItemAsset;

/**
 * Base dialog fragment holding the shared context, loader manager and navigation item.
 */
public abstract class SuperDialogFragment extends DialogFragment {

    protected static final String KEY_NAVIGATION_ITEM = "key_navigation_item";

    /**
     * Interface definition for a callback to be invoked when the dialog is dismissed.
     */
    public interface OnDismissListener {
        void onDismiss();
    }

    /**
     * mContext and mLoaderManager are only set in onCreate, so subclasses may use them only after
     * super.onCreate.
     */
    protected Context mContext;
    protected LoaderManager mLoaderManager;
    protected View mDialogLayout;

    protected NavigationItemAsset mNavigationItemAsset;

    private OnDismissListener mOnDismissListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Debug.v();

        mContext = getActivity();
        mLoaderManager = getLoaderManager();

        // Set style of dialog
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.HLT_NoActionBar);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Called for every way of dismissing, including dismissAllowingStateLoss, so the listener
        // hears about all of them.
        super.onDismiss(dialog);

        // Notify any listeners
        if (mOnDismissListener != null) {
            mOnDismissListener.onDismiss();
        }
    }

    /**
     * Only one listener is held; a later call replaces it.
     */
    public void setOnDismissListener(@NonNull OnDismissListener onDismissListener) {
        mOnDismissListener = onDismissListener;
    }
}
