/*
 * Lets the user create, view, edit or delete a note attached to an asset. newInstance packs the
 * navigation item, an optional existing NoteState and the notable and context assets into
 * arguments, and onCreate reads them back. onCreateView picks create mode when no note state was
 * passed and view mode otherwise. onClick hides the keyboard and routes to close, save or delete;
 * save and delete persist through AssetHelper.saveState and both end in close. close reports the
 * current mNoteState to the update listener and then dismisses.
 */
package com.qualadex.android.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.qualadex.android.AssetHelper;
import com.qualadex.android.Debug;
import com.qualadex.android.R;
import com.qualadex.android.Utils;
import com.qualadex.android.analytics.Analytics;
import com.qualadex.android.model.NavigationItemAsset;
import com.qualadex.android.model.NoteState;
import com.qualadex.android.model.Syncable;

import java.util.HashMap;
import java.util.Map;

public class NoteDialogFragment extends SuperDialogFragment implements View.OnClickListener {

    /**
     * These argument keys are shared by newInstance and onCreate; KEY_NAVIGATION_ITEM comes from
     * SuperDialogFragment.
     */
    private static final String KEY_NOTE_STATE = "key_note_state";
    private static final String KEY_NOTABLE_ASSET = "key_notable_asset";
    private static final String KEY_CONTEXT_ASSET = "key_context_asset";

    public interface OnUpdateListener {
        /**
         * @param note the note at closing; null after a delete, or when a new note was not saved
         */
        void onUpdate(@Nullable NoteState note);
    }

    private ImageView mClosetButton;
    private TextView mTitleText;
    private Button mSubmitButton;
    private EditText mInputText;
    private ImageView mDeleteButton;

    /**
     * Null means create mode; it is also set to null after a delete, so close() then reports no
     * note.
     */
    private NoteState mNoteState;
    private Syncable mNotableAsset;
    private Syncable mContextAsset;
    private OnUpdateListener mOnUpdateListener;

    public static <T extends Syncable> NoteDialogFragment newInstance(@NonNull NavigationItemAsset navigationItemAsset, @Nullable NoteState noteState, @Nullable T notableAsset, @Nullable T contextAsset) {
        Debug.v();

        NoteDialogFragment noteDialogFragment = new NoteDialogFragment();

        Bundle arguments = new Bundle();
        arguments.putParcelable(KEY_NAVIGATION_ITEM, navigationItemAsset);
        arguments.putParcelable(KEY_NOTE_STATE, noteState);
        // Both assets are cast to Parcelable, so any non-null asset passed in must implement
        // Parcelable or the cast throws ClassCastException; null assets are stored as null.
        arguments.putParcelable(KEY_NOTABLE_ASSET, (Parcelable) notableAsset);
        arguments.putParcelable(KEY_CONTEXT_ASSET, (Parcelable) contextAsset);
        noteDialogFragment.setArguments(arguments);

        return noteDialogFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs first so that SuperDialogFragment sets mContext and the dialog style before this
        // fragment builds its views and handlers.
        super.onCreate(savedInstanceState);
        Debug.v();

        Bundle arguments = getArguments();
        if (arguments != null) {
            mNavigationItemAsset = arguments.getParcelable(KEY_NAVIGATION_ITEM);
            mNoteState = arguments.getParcelable(KEY_NOTE_STATE);
            mNotableAsset = (Syncable) arguments.getParcelable(KEY_NOTABLE_ASSET);
            mContextAsset = (Syncable) arguments.getParcelable(KEY_CONTEXT_ASSET);
        }

        // Track
        Analytics.getInstance().trackEvent(R.string.event_viewed_notes_screen);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        Debug.v();

        mDialogLayout = inflater.inflate(R.layout.fragment_note, container, false);

        mClosetButton = mDialogLayout.findViewById(R.id.close);
        mClosetButton.setOnClickListener(this);

        mTitleText = mDialogLayout.findViewById(R.id.title);

        mSubmitButton = mDialogLayout.findViewById(R.id.button_submit);
        mSubmitButton.setOnClickListener(this);

        mDeleteButton = mDialogLayout.findViewById(R.id.button_delete);
        mDeleteButton.setOnClickListener(this);

        // Enable submit only while there is input
        mInputText = mDialogLayout.findViewById(R.id.text_input);
        // The watcher is attached before the input is pre-filled by the setText call below, so
        // that setText also fires afterTextChanged.
        mInputText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Example: typing "a" enables submit, and deleting it back to "" disables it
                // again.
                mSubmitButton.setEnabled(!TextUtils.isEmpty(editable.toString()));
            }
        });

        // No note state means create mode, so the delete button is hidden; delete() depends on an
        // existing note.
        if (mNoteState == null) {
            mTitleText.setText(mContext.getString(R.string.create_a_note_for_x, mNavigationItemAsset.getName()));

            mDeleteButton.setVisibility(View.GONE);

            showSoftKeyboard();
        } else {
            mTitleText.setText(mContext.getString(R.string.view_note_for_x, mNavigationItemAsset.getName()));

            mDeleteButton.setVisibility(View.VISIBLE);

            mInputText.setText(mNoteState.getContent());

            // Edit mode short circuit until click
            // On click, show the soft keyboard and enable the listener
            mInputText.setCursorVisible(false);
            // In view mode, the first tap on the input unlocks editing and enables submit even if
            // the text is unchanged; later edits go back through the watcher.
            mInputText.setOnClickListener(v -> {
                Debug.v();

                showSoftKeyboard();

                mSubmitButton.setEnabled(true);

                mInputText.setCursorVisible(true);
            });
        }

        // Undoes what the watcher set during pre-fill. A note with content "abc" enables submit at
        // setText, and this line turns it off again. In both modes, submit stays disabled until
        // the user types or taps the input.
        mSubmitButton.setEnabled(false);

        return mDialogLayout;
    }

    @Override
    public void onResume() {
        super.onResume();
        Debug.v();
    }

    @Override
    public void onClick(View view) {
        Debug.v();

        // The keyboard is hidden before every action, including a plain close.
        Utils.hideKeyboard(mContext, mInputText);

        // Ids not listed here fall through, and nothing happens beyond hiding the keyboard.
        switch (view.getId()) {
            case R.id.close:
                // Track
                Analytics.getInstance().trackEvent(R.string.event_dismissed_notes_screen);

                close();
                break;
            case R.id.button_submit:
                save();
                break;
            case R.id.button_delete:
                delete();
                break;
        }
    }

    /**
     * Show the soft keyboard when fragment opens.
     */
    private void showSoftKeyboard() {
        Debug.v();

        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                // Sets the window to resize its layout when the soft keyboard appears; with no
                // dialog or no window, nothing changes.
                window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            }
        }
    }

    /**
     * Delete existing note state.
     */
    private void delete() {
        // Only reachable in view mode, where mNoteState is non-null because the delete button is
        // hidden otherwise. The note is removed only from the confirmation's Delete button; Cancel
        // has no listener and just closes the confirmation.
        Debug.v();

        // Confirm
        new CustomDialogFragment.Builder(mContext)
                .setIcon(R.drawable.ic_alert)
                .setSubTitle(R.string.delete_note_confirmation)
                .setNegativeButton(R.string.delete, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        Debug.v();

                        // Delete note
                        long deletedAt = System.currentTimeMillis();

                        // Mark as deleted
                        mNoteState.setUpdatedAt(deletedAt);
                        // This is a soft delete: the record keeps its content, gains a fresh
                        // updatedAt and the deleted flag, and is written through saveState like
                        // any edit.
                        mNoteState.setDeleted(true);

                        // Save
                        AssetHelper.saveState(mContext, mNoteState);

                        // Remove reference
                        mNoteState = null;

                        // Track
                        HashMap<String, String> dimensions = new HashMap<>();
                        dimensions.put(getString(R.string.property_asset_id), String.valueOf(mNotableAsset.getId()));
                        dimensions.put(getString(R.string.property_asset_type), mNotableAsset.getType());
                        Analytics.getInstance().trackEvent(R.string.event_deleted_note, dimensions);

                        close();
                    }
                })
                .setNeutralButton(android.R.string.cancel, null)
                .create()
                .show(getFragmentManager(), CustomDialogFragment.class.getSimpleName());
    }

    /**
     * Save note state (create, update).
     */
    private void save() {
        // Creates a note when mNoteState is null and updates the existing one otherwise, then
        // saves and closes so the listener receives the saved state.
        Debug.v();

        // Get note content
        String content = mInputText.getText().toString();

        // Built once before the branch, since the created and edited events carry the same asset
        // dimensions.
        HashMap<String, String> dimensions = new HashMap<>();
        dimensions.put(getString(R.string.property_asset_id), String.valueOf(mNotableAsset.getId()));
        dimensions.put(getString(R.string.property_asset_type), mNotableAsset.getType());

        // Create state
        if (mNoteState == null) {
            // After this, mNoteState is non-null, so close() reports the new note.
            mNoteState = AssetHelper.createNoteState(mNotableAsset, mContextAsset, content);

            // Track
            Analytics.getInstance().trackEvent(R.string.event_created_note, dimensions);
        } else {
            // Edit mode
            long editedAt = System.currentTimeMillis();

            // Update timestamp and content
            mNoteState.setUpdatedAt(editedAt);
            mNoteState.setContent(content);

            // Track
            Analytics.getInstance().trackEvent(R.string.event_edited_note, dimensions);
        }

        // Save
        AssetHelper.saveState(mContext, mNoteState);

        close();
    }

    /**
     * Close this fragment.
     */
    private void close() {
        Debug.v();

        // Called on every exit path, including a plain close. dismissAllowingStateLoss then avoids
        // an IllegalStateException if the activity has already saved its state.
        if (mOnUpdateListener != null) {
            mOnUpdateListener.onUpdate(mNoteState);
        }

        dismissAllowingStateLoss();
    }

    public void setOnUpdateListener(@NonNull OnUpdateListener onUpdateListener) {
        Debug.v();

        // The listener is kept only in this field, not in the arguments. A fragment recreated by
        // the system has no listener until this is called again, and close() then skips the
        // callback.
        mOnUpdateListener = onUpdateListener;
    }
}
