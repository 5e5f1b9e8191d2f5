/*
 * Lets the user draw white strokes over an image with a finger and save the result. Touch events
 * build a Path, and each finished stroke is drawn into an off-screen bitmap sized in
 * onSizeChanged. onDraw paints the image, then that bitmap, then the stroke in progress. The
 * drawing cache follows mIsDrawingEnabled, and saveDrawing writes that cache, the composed view,
 * to external storage.
 */
package com.qualadex.android.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.qualadex.android.Debug;
import com.qualadex.android.R;
import com.qualadex.android.Utils;

import java.io.File;

public class DrawView extends ImageView {

    private Context mContext;

    // Drawing paths
    private Path mDrawPath;
    private Paint mDrawPaint;
    private Paint mCanvasPaint;
    private Canvas mDrawCanvas;

    // Drawing bitmap
    private Bitmap mCanvasBitmap;

    // Boolean to determine if drawing is enabled
    private boolean mIsDrawingEnabled = true;

    public DrawView(Context context) {
        this(context, null);
    }

    public DrawView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DrawView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        mContext = context;

        setupCanvas();
    }

    private void setupCanvas() {
        // Create paths
        mDrawPath = new Path();
        // Create paint
        mDrawPaint = new Paint();
        // Set paint properties
        mDrawPaint.setColor(ContextCompat.getColor(mContext, R.color.white));
        mDrawPaint.setAntiAlias(true);
        // Paint widths are in pixels, so the stroke looks thinner on denser screens.
        mDrawPaint.setStrokeWidth(10);
        mDrawPaint.setStyle(Paint.Style.STROKE);
        mDrawPaint.setStrokeJoin(Paint.Join.ROUND);
        mDrawPaint.setStrokeCap(Paint.Cap.ROUND);
        // Create canvas paint
        mCanvasPaint = new Paint(Paint.DITHER_FLAG);

        // Enabling cache to easily take a screenshot of this View
        // Default is false
        setDrawingCacheEnabled(mIsDrawingEnabled);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // View is assigned a size from its parent, so create bitmap and canvas
        mCanvasBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        mDrawCanvas = new Canvas(mCanvasBitmap);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // super draws the image first, so committed strokes and the live path land on top of it.
        super.onDraw(canvas);

        canvas.drawBitmap(mCanvasBitmap, 0, 0, mCanvasPaint);
        canvas.drawPath(mDrawPath, mDrawPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mIsDrawingEnabled) {
            return false;
        }
        float touchX = event.getX();
        float touchY = event.getY();
        // Actions are read without masking, so secondary-pointer events fall to default and are
        // not consumed.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDrawPath.moveTo(touchX, touchY);
                break;
            case MotionEvent.ACTION_MOVE:
                mDrawPath.lineTo(touchX, touchY);
                break;
            case MotionEvent.ACTION_UP:
                // On lift, the stroke is baked into the bitmap and the path reset, so the next
                // ACTION_DOWN starts a new stroke instead of joining the last one.
                mDrawCanvas.drawPath(mDrawPath, mDrawPaint);
                mDrawPath.reset();
                break;
            default:
                return false;
        }
        // Redraw
        invalidate();
        return true;
    }

    public void clear() {
        // Wipes the committed strokes to transparent and also removes the underlying image.
        mDrawCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        this.setImageDrawable(null);
        invalidate();
    }

    /**
     * Returns false when storage isn't writable, no image directory is available, or the cache
     * yields no bitmap. The file is named by the SHA1 of fileName under that directory.
     */
    public boolean saveDrawing(@NonNull String fileName) {
        Debug.v("Saving drawing");

        // Return if we can't write
        if (!Utils.canWriteToExternalStorage()) {
            return false;
        }

        boolean status = false;

        final File mediaStorageDirectory = Utils.getExternalStorageImageDirectory(mContext);
        if (mediaStorageDirectory != null) {
            // Bitmap
            Bitmap drawViewBitmap = getDrawingCache();
            // Make sure cache is enabled and that we can generate a bitmap from this view
            if (drawViewBitmap != null) {
                // Save bitmap
                status = Utils.saveImage(drawViewBitmap, mediaStorageDirectory.getPath() + "/" + Utils.SHA1(fileName));
            }
        }

        return status;
    }

    /**
     * Also disables the view itself and its drawing cache, so touches stop drawing and saveDrawing
     * finds no cache to save.
     */
    public void setDrawingEnabled(boolean enabled) {
        mIsDrawingEnabled = enabled;
        setDrawingCacheEnabled(enabled);
        setEnabled(enabled);
    }
}
