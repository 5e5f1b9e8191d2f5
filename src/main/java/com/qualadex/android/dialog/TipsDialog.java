/*
 * Shows a tip made of an image and a line of text, both given as resource ids. newInstance stores
 * the two ids in the arguments, and onCreate reads them back along with the activity context.
 * onCreateView inflates the tips layout and fills it, and a tap anywhere on that layout dismisses
 * the dialog.
 */
package com.qualadex.android.dialog;

import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.qualadex.android.Debug;
import com.qualadex.android.R;

public class TipsDialog extends DialogFragment implements View.OnClickListener {

    private static final String ARGS_DRAWABLE_ID = "args_drawable_id";
    private static final String ARGS_STRING_ID = "args_string_id";

    private Context mContext;

    private int mDrawableResourceId;
    private int mStringResourceId;

    // Create new dialog with tip
    public static TipsDialog newInstance(int drawableResourceId, int stringResourceId) {
        Debug.v();

        TipsDialog fragment = new TipsDialog();

        Bundle arguments = new Bundle();
        arguments.putInt(ARGS_DRAWABLE_ID, drawableResourceId);
        arguments.putInt(ARGS_STRING_ID, stringResourceId);
        fragment.setArguments(arguments);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Debug.v();

        mContext = getActivity();

        // Get arguments
        Bundle arguments = getArguments();
        // Without arguments, both resource id fields keep their default of 0.
        if (arguments != null) {
            mDrawableResourceId = arguments.getInt(ARGS_DRAWABLE_ID);
            mStringResourceId = arguments.getInt(ARGS_STRING_ID);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        Debug.v();

        // Inflate view
        LayoutInflater layoutInflater = LayoutInflater.from(mContext);
        // Inflated with a null parent, so the root view's layout_ attributes are not applied and
        // the container passed in is not used.
        View tipLayout = layoutInflater.inflate(R.layout.tips, null);

        // Set up layout
        ImageView tipImage = (ImageView) tipLayout.findViewById(R.id.tip_graphic);
        tipImage.setImageDrawable(ContextCompat.getDrawable(mContext, mDrawableResourceId));

        // Set text
        TextView tipText = (TextView) tipLayout.findViewById(R.id.tip_text);
        tipText.setText(mStringResourceId);

        // The listener covers the whole layout, so a tap on the image or the text also dismisses.
        tipLayout.setOnClickListener(this);

        return tipLayout;
    }

    @Override
    public void onClick(View view) {
        // Dismisses without the state-loss check, so a tap after the activity has saved its state
        // does not throw.
        Debug.v();

        // Dismiss
        dismissAllowingStateLoss();
    }
}
