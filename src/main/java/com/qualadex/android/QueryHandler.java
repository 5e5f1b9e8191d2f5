/*
 * Adapts Android's AsyncQueryHandler to plain callback interfaces. Each constructor stores a
 * single listener behind a WeakReference, and the matching on...Complete override forwards the
 * result to that listener if it is still reachable. Completions of the other three kinds find a
 * null reference and are ignored. Because the references are weak, the handler does not keep a
 * listener such as an Activity alive; if the listener is collected before the result arrives, it
 * simply receives nothing.
 */
package com.qualadex.android;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

import java.lang.ref.WeakReference;

public class QueryHandler extends AsyncQueryHandler {

    /**
     * Only one of these four is set, by whichever constructor ran; the rest stay null, and every
     * override checks for that.
     */
    private WeakReference<OnInsertCompleteCallback> mInsertListener;
    private WeakReference<OnQueryCompleteCallback> mQueryListener;
    private WeakReference<OnUpdateCompleteCallback> mUpdateListener;
    private WeakReference<OnDeleteCompleteCallback> mDeleteListener;

    public QueryHandler(ContentResolver cr, OnInsertCompleteCallback listener) {
        super(cr);
        mInsertListener = new WeakReference<>(listener);
    }

    public QueryHandler(ContentResolver cr, OnQueryCompleteCallback listener) {
        super(cr);
        mQueryListener = new WeakReference<>(listener);
    }

    public QueryHandler(ContentResolver cr, OnUpdateCompleteCallback listener) {
        super(cr);
        mUpdateListener = new WeakReference<>(listener);
    }

    public QueryHandler(ContentResolver cr, OnDeleteCompleteCallback listener) {
        super(cr);
        mDeleteListener = new WeakReference<>(listener);
    }

    @Override
    protected void onInsertComplete(int token, Object cookie, Uri uri) {
        if (mInsertListener != null && mInsertListener.get() != null) {
            mInsertListener.get().onInsertComplete(token, cookie, uri);
        }
    }

    @Override
    protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
        if (mQueryListener != null && mQueryListener.get() != null) {
            mQueryListener.get().onQueryComplete(token, cookie, cursor);
        }
        // The cursor is closed right after the callback returns, even when no listener received
        // it, so a listener must read what it needs during the call and must not keep the cursor.
        if (cursor != null) {
            cursor.close();
        }
    }

    @Override
    protected void onUpdateComplete(int token, Object cookie, int result) {
        if (mUpdateListener != null && mUpdateListener.get() != null) {
            mUpdateListener.get().onUpdateComplete(token, cookie, result);
        }
    }

    @Override
    protected void onDeleteComplete(int token, Object cookie, int result) {
        if (mDeleteListener != null && mDeleteListener.get() != null) {
            mDeleteListener.get().onDeleteComplete(token, cookie, result);
        }
    }

    // Interfaces.

    public interface OnInsertCompleteCallback {
        void onInsertComplete(int token, Object cookie, Uri uri);
    }

    public interface OnQueryCompleteCallback {
        void onQueryComplete(int token, Object cookie, Cursor cursor);
    }

    public interface OnUpdateCompleteCallback {
        void onUpdateComplete(int token, Object cookie, int result);
    }

    public interface OnDeleteCompleteCallback {
        void onDeleteComplete(int token, Object cookie, int result);
    }
}
