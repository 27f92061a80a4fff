/*
 * WebView that rounds its corners by clipping its drawing to a rounded rectangle. onMeasure
 * records the view size, setRadius fills the per-corner radii array, and onDraw builds the clip
 * path from those values, shifted by the current scroll offset, before letting WebView draw.
 */
package com.lanravex.mmsdk.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.webkit.WebView;

public class CornersWebView extends WebView {

    private Paint maskPaint;
    private Paint clearPaint;

    private float radiusTopLeft = 10;
    private float radiusTopRight = 10;
    private float radiusBottomLeft = 10;
    private float radiusBottomRight = 10;

    /**
     * Eight values as x/y radius pairs in the order Path.addRoundRect expects: top-left,
     * top-right, bottom-right, bottom-left.
     */
    private float[] cornerRadii = new float[]{
            0, 0, 0, 0,
            0, 0, 0, 0};

    private int scrollX;
    private int scrollY;
    private int viewHeight;
    private int viewWidth;

    public CornersWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints(context, attrs);
    }


    public CornersWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints(context, attrs);
    }

    private void initPaints(Context context, AttributeSet attrs) {
        maskPaint = new Paint();
        maskPaint.setColor(0xffffffff);
        maskPaint.setAntiAlias(true);
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));

        clearPaint = new Paint();
        clearPaint.setXfermode(null);

        // Applies the default radius of 10 to all four corners.
        setRadius(radiusTopLeft, radiusTopRight, radiusBottomRight, radiusBottomLeft);
    }

    @Override
    public void onDraw(Canvas canvas) {
        scrollX = getScrollX();
        scrollY = getScrollY();

        Path path = new Path();
        // The canvas is in scrolled content coordinates here, so the rectangle starts at the
        // scroll offset; for a 300x200 view scrolled to y=500 the clip spans 0,500 to 300,700,
        // which keeps the rounded corners on screen rather than at the top of the page.
        path.addRoundRect(new RectF(scrollX, scrollY, scrollX + viewWidth, scrollY + viewHeight), cornerRadii, Path.Direction.CW);
        canvas.clipPath(path);

        super.onDraw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();
    }

    /**
     * The arguments end with bottom-right and then bottom-left, so setRadius(10, 10, 0, 0) rounds
     * only the top edge.
     */
    public void setRadius(float radiusTopLeft, float radiusTopRight, float radiusBottomRight, float radiusBottomLeft) {
        cornerRadii[0] = radiusTopLeft;
        cornerRadii[1] = radiusTopLeft;
        cornerRadii[2] = radiusTopRight;
        cornerRadii[3] = radiusTopRight;
        cornerRadii[4] = radiusBottomRight;
        cornerRadii[5] = radiusBottomRight;
        cornerRadii[6] = radiusBottomLeft;
        cornerRadii[7] = radiusBottomLeft;
    }
}
