/*
 * Stand-in for io.realm.RealmRecyclerViewAdapter of realm-android-adapters (it needs Realm's library,
 * whose native engine cannot load on this JVM): a support RecyclerView adapter over a collection of
 * the in-memory store. With autoUpdate it redraws once async results are in.
 */
package io.realm;

import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;

import java.util.List;

public abstract class RealmRecyclerViewAdapter<T extends RealmObject, S extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<S> {

    private final boolean mAutoUpdate;
    private final Runnable mListener = this::notifyDataSetChanged;
    @Nullable
    private OrderedRealmCollection<T> mData;

    public RealmRecyclerViewAdapter(@Nullable OrderedRealmCollection<T> data, boolean autoUpdate) {
        mAutoUpdate = autoUpdate;
        mData = data;
        listen(data, true);
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    @Nullable
    public OrderedRealmCollection<T> getData() {
        return mData;
    }

    public void updateData(@Nullable OrderedRealmCollection<T> data) {
        listen(mData, false);
        listen(data, true);
        mData = data;
        notifyDataSetChanged();
    }

    private void listen(@Nullable OrderedRealmCollection<T> data, boolean add) {
        if (mAutoUpdate && data instanceof RealmResults) {
            List<Runnable> listeners = ((RealmResults<?>) data).mListeners;
            if (add) {
                listeners.add(mListener);
            } else {
                listeners.remove(mListener);
            }
        }
    }
}
