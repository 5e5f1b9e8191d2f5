/*
 * Stand-in for IndexFastScrollRecyclerView
 * (in.myinnos.alphabetsindexfastscrollrecycler.IndexFastScrollRecyclerView), which is not served:
 * a support RecyclerView that draws its adapter's sections (the adapter being a SectionIndexer) as
 * a letter bar along the right edge. Touching or dragging on the bar scrolls the list to that
 * section's first row, and, if enabled, shows the touched letter large in the middle.
 */
package in.myinnos.alphabetsindexfastscrollrecycler;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.widget.SectionIndexer;

public class IndexFastScrollRecyclerView extends RecyclerView {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean mIndexBarVisible = true;
    private boolean mHighlightTextVisible = true;
    private float mTextSize;
    private Object[] mSections = new Object[0];
    private int mTouchedSection = -1;

    private final AdapterDataObserver mObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            updateSections();
        }
    };

    public IndexFastScrollRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIndexTextSize(12);
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setIndexBarVisibility(boolean visible) {
        mIndexBarVisible = visible;
        invalidate();
    }

    public void setIndexBarHighLateTextVisibility(boolean visible) {
        mHighlightTextVisible = visible;
    }

    /**
     * Sets the size of the bar's letters, in sp.
     */
    public void setIndexTextSize(int textSize) {
        mTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSize, getResources().getDisplayMetrics());
        invalidate();
    }

    @Override
    public void setAdapter(Adapter adapter) {
        if (getAdapter() != null) {
            getAdapter().unregisterAdapterDataObserver(mObserver);
        }
        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(mObserver);
        }
        updateSections();
    }

    private void updateSections() {
        mSections = getAdapter() instanceof SectionIndexer ? ((SectionIndexer) getAdapter()).getSections() : new Object[0];
        invalidate();
    }

    private boolean hasBar() {
        return mIndexBarVisible && mSections.length > 0;
    }

    private float barWidth() {
        return mTextSize * 2;
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        if (!hasBar()) {
            return;
        }
        float sectionHeight = (float) getHeight() / mSections.length;
        float x = getWidth() - barWidth() / 2;
        // The letters are painted in a fixed dark gray with no background behind them, unlike the
        // library, whose index bar is drawn as a colored rounded rectangle behind the letters,
        // with colors that can be set.
        mPaint.setColor(Color.DKGRAY);
        mPaint.setTextSize(Math.min(mTextSize, sectionHeight));
        for (int i = 0; i < mSections.length; i++) {
            canvas.drawText(String.valueOf(mSections[i]), x, sectionHeight * i + (sectionHeight + mPaint.getTextSize()) / 2, mPaint);
        }
        if (mHighlightTextVisible && mTouchedSection >= 0) {
            mPaint.setTextSize(mTextSize * 4);
            canvas.drawText(String.valueOf(mSections[mTouchedSection]), getWidth() / 2f, getHeight() / 2f, mPaint);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return isOnBar(event) || super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mTouchedSection < 0 && !isOnBar(event)) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                int section = Math.max(0, Math.min(mSections.length - 1, (int) (event.getY() * mSections.length / getHeight())));
                mTouchedSection = section;
                int position = ((SectionIndexer) getAdapter()).getPositionForSection(section);
                if (getLayoutManager() instanceof LinearLayoutManager) {
                    ((LinearLayoutManager) getLayoutManager()).scrollToPositionWithOffset(position, 0);
                } else {
                    scrollToPosition(position);
                }
                break;
            default:
                mTouchedSection = -1;
                break;
        }
        invalidate();
        return true;
    }

    private boolean isOnBar(MotionEvent event) {
        return hasBar() && event.getActionMasked() == MotionEvent.ACTION_DOWN && event.getX() >= getWidth() - barWidth();
    }
}
