/*
 * WebView that masks its four corners into quarter circles by rendering through an offscreen
 * bitmap. draw first renders the view normally, then renders it again into a bitmap the size of
 * the visible area. It erases a wedge in each corner of that bitmap with a DST_OUT paint and draws
 * the bitmap at the scroll offset. onMeasure and setRadius supply the size and radius that the
 * corner paths read.
 */
package com.lanravex.mmsdk.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.webkit.WebView;

//将四个角绘制为圆角的WebView
public class CusWebView extends WebView {

    private Paint maskPaint;//画笔
    private Paint bitmapPaint;

    private float cornerRadius = 10; //默认的圆角半径
    /**
     * Defaults of 100 keep the bitmap size non-zero before the first non-empty measure, since
     * Bitmap.createBitmap rejects a zero width or height.
     */
    private int viewHeight = 100;
    private int viewWidth = 100;

    private int scrollX;//水平方向需要偏移的距离

    private int scrollY;//竖直方向需要偏移的距离

    public CusWebView(Context context) {
        super(context);
        initPaints(context);
    }

    public CusWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints(context);
    }

    public CusWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints(context);
    }

    private void initPaints(Context context) {
        maskPaint = new Paint();
        maskPaint.setColor(Color.BLACK);
        maskPaint.setAntiAlias(true);
        // DST_OUT removes destination pixels wherever this opaque paint covers, leaving those
        // corner areas transparent in the bitmap.
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));

        bitmapPaint = new Paint();
        bitmapPaint.setXfermode(null);
    }

    /**
     * 画左上角的
     *
     * @param canvas
     */
    private void drawTopLeftCorner(Canvas canvas) {
        // Each corner path encloses the area between the corner point and a quarter arc of radius
        // cornerRadius; with radius 10 the top-left wedge lies in the 10x10 square at the scroll
        // origin, outside the arc of the 20x20 oval that starts at -90 degrees and sweeps -90.
        Path path = new Path();
        path.moveTo(scrollX, cornerRadius);//左上角往下，直到弧形开始点
        path.lineTo(scrollX, scrollY); // 画到左上角的顶点
        path.lineTo(scrollX + cornerRadius, scrollY); //画到弧形结束点
        //画弧形
        path.arcTo(new RectF(scrollX, scrollY, scrollX + cornerRadius * 2, scrollY + cornerRadius * 2), -90, -90);
        path.close();
        canvas.drawPath(path, maskPaint);
    }

    private void drawBottomLeftCorner(Canvas canvas) {
        Path path = new Path();
        path.moveTo(scrollX, scrollY + viewHeight - cornerRadius);
        path.lineTo(scrollX, scrollY + viewHeight);
        path.lineTo(scrollX + cornerRadius, scrollY + viewHeight);
        path.arcTo(new RectF(scrollX, scrollY + viewHeight - cornerRadius * 2, scrollX + cornerRadius * 2, scrollY + viewHeight), 90, 90);
        path.close();
        canvas.drawPath(path, maskPaint);
    }

    private void drawBottomRightCorner(Canvas canvas) {
        Path path = new Path();

        path.moveTo(scrollX + viewWidth - cornerRadius, scrollY + viewHeight);
        path.lineTo(scrollX + viewWidth, scrollY + viewHeight);
        path.lineTo(scrollX + viewWidth, scrollY + viewHeight - cornerRadius);
        path.arcTo(new RectF(scrollX + viewWidth - cornerRadius * 2, scrollY + viewHeight - cornerRadius * 2, scrollX + viewWidth, scrollY + viewHeight), 0, 90);
        path.close();
        canvas.drawPath(path, maskPaint);
    }

    private void drawTopRightCorner(Canvas canvas) {
        Path path = new Path();
        path.moveTo(scrollX + viewWidth, scrollY + cornerRadius);
        path.lineTo(scrollX + viewWidth, scrollY);
        path.lineTo(scrollX + viewWidth - cornerRadius, scrollY);
        path.arcTo(new RectF(scrollX + viewWidth - cornerRadius * 2, scrollY, scrollX + viewWidth, scrollY + cornerRadius * 2), -90, 90);
        path.close();
        canvas.drawPath(path, maskPaint);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        scrollX = getScrollX();
        scrollY = getScrollY();
        //新建一个Bitmap用于绘制视图
        Bitmap b = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        // Shifting by the negative scroll offset puts the visible part of the content at the
        // bitmap origin, so the corner paths, which add the scroll offset back, land on the
        // bitmap's corners.
        c.translate(-scrollX, -scrollY);
        super.draw(c);
        drawTopLeftCorner(c);
        drawTopRightCorner(c);
        drawBottomLeftCorner(c);
        drawBottomRightCorner(c);
        //绘制视图
        canvas.drawBitmap(b, scrollX, scrollY, bitmapPaint);
        // A new bitmap is allocated on every draw and recycled once it has been copied onto the
        // canvas.
        b.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // A zero measurement keeps the previous width or height.
        if (getMeasuredWidth() != 0) {
            viewWidth = getMeasuredWidth();
        }
        if (getMeasuredHeight() != 0) {
            viewHeight = getMeasuredHeight();
        }
    }

    /**
     * Sets the size as well as the radius; a later non-zero measure overwrites the width and
     * height again.
     */
    public void setRadius( int measuredWidth, int measuredHeight,float radius) {
       this.cornerRadius = radius;
        this.viewWidth = measuredWidth;
        this.viewHeight = measuredHeight;

    }
}
