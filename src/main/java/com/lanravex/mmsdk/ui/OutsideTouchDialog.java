/*
 * Dialog subclass carrying SDK state set by DialogFactory and DialogStack: the content view placed
 * in the window, the page object behind it, and an integer mode. It also reports touches that land
 * outside its window to an optional listener, which DialogStack uses to let the payment waiting
 * page be dismissed.
 */
package com.lanravex.mmsdk.ui;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.lanravex.mmsdk.ui.view.BaseLayoutView;

public class OutsideTouchDialog extends Dialog {
    private View contentView;
    private OutsideTouchListener outsideTouchListener;
    private BaseLayoutView dialogView;
    private int mode;

    public OutsideTouchDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }


    //监听dialog外部的touch
    private boolean isTouchOutside(Context context, MotionEvent event) {
        // Coordinates are relative to the window, so a touch counts as outside only when it passes
        // the decor view's edges by more than the slop. With a width of 1000 and a slop of 16, x =
        // 1010 is inside and x = 1020 is outside.
        final int x = (int) event.getX();
        final int y = (int) event.getY();
        final int slop = ViewConfiguration.get(context).getScaledWindowTouchSlop();
        final View decorView = getWindow().getDecorView();
        return (x < -slop) || (y < -slop) || (x > (decorView.getWidth() + slop))
                || (y > (decorView.getHeight() + slop));
    }

    private void notifyOutsideTouch() {
        if (outsideTouchListener != null) {
            outsideTouchListener.onOutsideTouch();
        }
    }

    public View getContentView() {
        return contentView;
    }


    public void setMode(int mode) {
        this.mode = mode;
    }


    // 仅记录内容视图，不替换Dialog的内容
    public void storeContentView(View contentView) {
        this.contentView = contentView;
    }

    public void setOutsideTouchListener(OutsideTouchListener listener) {
        outsideTouchListener = listener;
    }

    public void setDialogView(BaseLayoutView view) {
        dialogView = view;
    }

    public BaseLayoutView getDialogView() {
        return dialogView;
    }

    public int getMode() {
        return mode;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The listener is told first, then the event still goes to Dialog's own handling, so
        // cancel-on-touch-outside keeps working.
        if (isTouchOutside(getContext(), event)) {
            notifyOutsideTouch();
        }
        return super.onTouchEvent(event);
    }

    public interface OutsideTouchListener {
        void onOutsideTouch();
    }

}
