package com.qualadex.android.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AdapterView;
import android.widget.Spinner;

// Spinner that keeps its own OnItemSelectedListener and also notifies it when
// the already selected position is selected again programmatically.
public class CustomSpinner extends Spinner {

    private OnItemSelectedListener mListener;

    public CustomSpinner(Context context) {
        super(context);
    }

    public CustomSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomSpinner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * super is never called, so the base Spinner never receives this listener. It is reached only
     * through setSelection(int) below.
     */
    @Override
    public void setOnItemSelectedListener(AdapterView.OnItemSelectedListener listener) {
        // Cache listener
        mListener = listener;
    }

    @Override
    public void setSelection(int position) {
        super.setSelection(position);
        // Checked after super.setSelection, so this compares against the position just set. The
        // listener gets a null view and an id of 0.
        if (position == getSelectedItemPosition() && mListener != null) {
            // Item 'position' is already selected, so OnItemSelectedListener doesn't get
            // called; let's call it.
            mListener.onItemSelected(this, null, position, 0);
        }
    }
}
