/*
 * Shows one mnemonic in a dialog. newInstance packs a list of mnemonic assets into the fragment
 * arguments. onCreateView reads the first entry back, reloads it by id through AssetHelper from
 * the content resolver, fills the title view and mContent, and then calls displayContent. When the
 * arguments, the list or the loaded record are missing, or the title or content come back empty,
 * string resources take their place, so the dialog always has text to show.
 */
package com.qualadex.android.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qualadex.android.AssetHelper;
import com.qualadex.android.Debug;
import com.qualadex.android.R;
import com.qualadex.android.model.MnemonicAsset;
import com.qualadex.android.ui.ContentSmartView;

import java.util.ArrayList;

public class MnemonicsDialogFragment extends BaseDialogFragment {

    // Create new dialog fragment with mnemonics
    public static MnemonicsDialogFragment newInstance(ArrayList<MnemonicAsset> mnemonics) {
        Debug.v(mnemonics);

        MnemonicsDialogFragment fragment = new MnemonicsDialogFragment();

        Bundle arguments = new Bundle();
        // The list is stored under "key_assets", the same key onCreateView reads back, so the two
        // must change together.
        arguments.putParcelableArrayList("key_assets", mnemonics);
        fragment.setArguments(arguments);

        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        Debug.v("MnemonicsDialogFragment setup");

        mDialogLayout = inflater.inflate(R.layout.fragment_mnemonics_overlay, container, false);

        // Close button
        mDialogLayout.findViewById(R.id.btn_close).setOnClickListener(this);

        mContentView = (ContentSmartView) mDialogLayout.findViewById(R.id.content);

        // Get arguments
        String title = null;
        Bundle arguments = getArguments();
        if (arguments != null) {
            ArrayList<MnemonicAsset> mnemonics = arguments.getParcelableArrayList("key_assets");
            if (mnemonics != null) {
                // Get mnemonic from database
                MnemonicAsset listedAsset = mnemonics.get(0);
                // Only the first entry is used, and only its id is taken; the fields are reloaded
                // from the database. A null result leaves title null and mContent as it was, for
                // the fallbacks below.
                MnemonicAsset loadedAsset = AssetHelper.loadMnemonic(mContext.getContentResolver(), String.valueOf(listedAsset.getId()));
                if (loadedAsset != null) {
                    // Get content
                    Debug.v("Get content");
                    title = loadedAsset.getTitle();
                    mContent = loadedAsset.getRawContent();
                }
            }
        }

        // Fall back titles
        if (TextUtils.isEmpty(title)) {
            title = getString(R.string.could_not_retrieve_mnemonic_title);
        }

        // Fall back content
        if (TextUtils.isEmpty(mContent)) {
            mContent = getString(R.string.could_not_retrieve_mnemonic_content);
        }

        // Set mnemonic title
        TextView titleText = (TextView) mDialogLayout.findViewById(R.id.mnemonics_title);
        titleText.setText(title);

        // By this point mContent holds either the loaded text or the fallback text, and is never
        // empty.
        displayContent();

        return mDialogLayout;
    }
}
