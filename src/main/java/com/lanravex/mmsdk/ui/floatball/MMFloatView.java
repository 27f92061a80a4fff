package com.lanravex.mmsdk.ui.floatball;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.lanravex.mmsdk.core.SdkContext;
import com.lanravex.mmsdk.model.MenuItem;
import com.lanravex.mmsdk.utils.DeviceInfo;
import com.lanravex.mmsdk.utils.SdkLog;
import com.lanravex.mmsdk.utils.ResourceIds;
import com.lanravex.mmsdk.utils.ScreenScaler;
import com.lanravex.mmsdk.utils.ThreadUtils;
import com.lanravex.mmsdk.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class MMFloatView extends FrameLayout implements View.OnTouchListener {
    private float touchDownX, touchDownY;
    private boolean moved;

    public static WindowManager.LayoutParams floatLayoutParams;
    private static int screenWidth, screenHeight;
    private static int floatSize, floatHeight;
    private ImageView iconView;

    private static boolean menuVisible = false;
    private static PopupWindow menuPopup;

    private static TextView redDotView;

    private Timer timer;
    private TimerTask idleTask;

    private Context context;
    private WindowManager windowManager;
    private boolean isRightSide;

    private boolean widthChanged = false;
    private boolean hasDragged = false;

    public MMFloatView(@NonNull Context context) {
        super(context);
        initialize(context);
    }


    public MMFloatView(@NonNull Context context, int id, double ratio) {
        super(context);
        setFloatViewPosition(id, ratio);
        initialize(context);


    }

    /**
     * 设置浮点位置
     *
     * @param ratio
     */
    public void setFloatViewPosition(int positionId, double ratio) {
        //获取共享偏好
        SharedPreferences sharedPreferences = SdkContext.getCurrentActivity().getSharedPreferences("FLOAT_POSITION", Context.MODE_PRIVATE);
        //获取编辑器
        SharedPreferences.Editor editor = sharedPreferences.edit();
        boolean isInit = sharedPreferences.getBoolean("init_float_position", false);
        //如果是第一次设置了浮点位置则不会在第一次时设置一次，后面不支持用户手动设置第一次以后则不在设置
        if (!isInit) {
            int x = 0;
            if (positionId == 1002) {
                //靠右位置
                int size = (int) (90 * ScreenScaler.getScale());
                x = DeviceInfo.getInstance().getScreenWidth() - size;
            } else if (positionId != 1001) {
                ToastUtils.showLong("浮点位置设置错误!");
                return;
            }
            int y = (int) ((DeviceInfo.getInstance().getScreenHeight() * ratio));
            editor.putBoolean("init_float_position", true);
            editor.putInt("position_x", x);
            editor.putInt("position_y", y);
            editor.commit();
        }

    }

    public MMFloatView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }

    private void initialize(@NonNull Context context) {
        this.context = context;
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (floatSize == 0 || floatHeight == 0 || screenWidth == 0 || screenHeight == 0) {
            screenWidth = DeviceInfo.getInstance().getScreenWidth();
            screenHeight = DeviceInfo.getInstance().getScreenHeight();

            floatSize = (int) (90 * ScreenScaler.getScale());
            floatHeight = floatSize;

            DisplayMetrics metrics = new DisplayMetrics();
            windowManager.getDefaultDisplay().getMetrics(metrics);
            if (screenWidth != metrics.widthPixels) {
                widthChanged = true;
            }
        }

        floatLayoutParams = new WindowManager.LayoutParams();
        floatLayoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        floatLayoutParams.format = PixelFormat.RGBA_8888;
        floatLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        floatLayoutParams.gravity = Gravity.LEFT | Gravity.TOP;

        //从共享偏好配置中读取出配置文件
        SharedPreferences sharedPreferences = SdkContext.getCurrentActivity().getSharedPreferences("FLOAT_POSITION", Context.MODE_PRIVATE);
        int x = sharedPreferences.getInt("position_x", 0);
        int y = sharedPreferences.getInt("position_y", screenHeight / 2);
        isRightSide = sharedPreferences.getBoolean("position_isRight", false);
        if (x == screenWidth - floatSize / 2) {
            x = screenWidth - floatSize;
        }
        if (x == 0 - floatSize / 2) {
            x = 0;
        }
        floatLayoutParams.x = x;
        floatLayoutParams.y = y;
        floatLayoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        floatLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

        addView(createFloatView(context));
        try {
            windowManager.addView(this, floatLayoutParams);
            updateSide();
            scheduleIdleTask();
        } catch (Exception e) {
            windowManager.addView(this, floatLayoutParams);
        }
    }

    private View createFloatView(@NonNull Context context) {
        View floatView = LayoutInflater.from(context).inflate(ResourceIds.getLayoutRes("mm_widget_float_view"), null);

        iconView = floatView.findViewById(ResourceIds.getIdRes("pj_float_view_icon_imageView"));
        ViewGroup.LayoutParams iconParams = iconView.getLayoutParams();
        iconParams.width = floatSize;
        iconParams.height = floatHeight;
        iconView.setLayoutParams(iconParams);
        String floatUrl = null;
        if (null != SdkContext.getInstance().getLaunchConfig()) {
            floatUrl = SdkContext.getInstance().getLaunchConfig().getFloatIconUrl();
        }
        if (!TextUtils.isEmpty(floatUrl) && !floatUrl.equals("null")) {
            try {
                Picasso.with(context).load(floatUrl).into(iconView);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {//图标地址为空时使用库中的默认图标
            iconView.setImageResource(ResourceIds.getDrawableRes("mm_float_loge"));
        }

        floatView.setOnTouchListener(this);
        floatView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!moved) {
                    setMenuVisible(!menuVisible);
                }
            }
        });

        redDotView = floatView.findViewById(ResourceIds.getIdRes("tv_red_dot"));
        FrameLayout.LayoutParams redParams = (FrameLayout.LayoutParams) redDotView.getLayoutParams();
        redParams.height = (int) (floatHeight * 0.2);
        redParams.width = (int) (floatSize * 0.2);
        redDotView.setLayoutParams(redParams);
        refreshBadge();

        floatView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        return floatView;
    }

    private void scheduleIdleTask() {
        cancelIdleTask();
        idleTask = new TimerTask() {
            @Override
            public void run() {
                Message msg = handler.obtainMessage();
                msg.what = snapMessage;
                handler.sendMessage(msg);
            }
        };
        if (timer == null) {
            timer = new Timer();
        }
        timer.schedule(idleTask, 6000L, 6000L);
    }

    private void cancelIdleTask() {
        if (idleTask != null) {
            idleTask.cancel();
            idleTask = null;
        }
    }

    private void showMenu() {
        if (SdkContext.getInstance().getMenuItems() == null) {
            return;
        }
        if (null != menuPopup) {
            try {
                menuPopup.dismiss();
            } catch (Exception e) {
                SdkLog.logException(e);
            }
            menuPopup = null;
        }
        menuPopup = FloatMenu.createMenuPopup(context, isRightSide, floatSize, floatHeight);
        menuPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        menuPopup.setFocusable(true);
        menuPopup.setOutsideTouchable(true);
        menuPopup.setBackgroundDrawable(new BitmapDrawable());

        if (isRightSide) {
            if (floatLayoutParams.x > screenWidth - floatSize) {
                floatLayoutParams.x = screenWidth - floatSize;
            }
        } else {
            if (floatLayoutParams.x < 0) {
                floatLayoutParams.x = 0;
            }
        }
        View rootView = ((Activity) context).getWindow().getDecorView();
        try {
            menuPopup.showAtLocation(rootView, Gravity.NO_GRAVITY,
                    floatLayoutParams.x + getWidth() - menuPopup.getWidth(), floatLayoutParams.y);
            menuPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    menuVisible = false;
                    menuPopup = null;
                }
            });
        } catch (Exception e) {
            SdkLog.logException(e);
        }

        updateLayout();
        menuVisible = true;
    }

    public void show() {
        if (getVisibility() != View.VISIBLE) {
            setVisibility(View.VISIBLE);
            scheduleIdleTask();
        }
    }

    public void decreaseBadge(final int count) {
        if (redDotView != null) {
            ThreadUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        String txt = redDotView.getText().toString();
                        if (!TextUtils.isEmpty(txt) && count > 0) {
                            int cur_count = Integer.parseInt(txt) - count;
                            String show_count = String.valueOf(cur_count);
                            if (cur_count > 0) {
                                redDotView.setText(show_count);
                            } else {
                                redDotView.setVisibility(View.INVISIBLE);
                            }
                            if (FloatMenu.selectedItem != null && FloatMenu.selectedBadge != null) {
                                if (FloatMenu.selectedItem.getWebUrl().equals("messagelist.html")) {
                                    int num = FloatMenu.selectedItem.getMsgCount() - count;
                                    FloatMenu.selectedItem.setMsgCount(num);
                                    if (num <= 0) {
                                        FloatMenu.selectedBadge.setVisibility(View.INVISIBLE);
                                    }
                                } else {
                                    FloatMenu.selectedBadge.setVisibility(View.INVISIBLE);
                                }
                            }
                        }
                    } catch (Exception e) {
                    }
                }
            });
        }
    }

    public void destroyFloat() {
        savePosition();
        setMenuVisible(false);
        try {
            ThreadUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    windowManager.removeView(MMFloatView.this);
                }
            });

        } catch (Exception e) {
            SdkLog.logException(e);
        }
        cancelIdleTask();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /** 菜单列表更新后刷新角标, 打开着的菜单按新列表重建 */
    public void refreshMenu() {
        refreshBadge();
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (menuVisible) {
                    showMenu();
                }
            }
        });
    }

    public void refreshBadge() {
        if (redDotView != null) {
            ThreadUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    ArrayList<MenuItem> menuItems = SdkContext.getInstance().getMenuItems();
                    if (menuItems == null) {
                        return;
                    }
                    int msgCount = 0;
                    for (MenuItem item : menuItems) {
                        msgCount += item.getMsgCount();
                    }
                    if (msgCount > 0) {
                        redDotView.setVisibility(View.VISIBLE);
                        redDotView.setText(String.valueOf(msgCount));
                    } else {
                        redDotView.setVisibility(View.INVISIBLE);
                    }
                }
            });
        }
    }

    private void updateSide() {
        if (floatLayoutParams.x > screenWidth / 2) {
            isRightSide = true;
            FrameLayout.LayoutParams redParams = (FrameLayout.LayoutParams) redDotView.getLayoutParams();
            redParams.setMargins(0, 0, floatSize - redParams.width, 0);
            redDotView.setLayoutParams(redParams);
        } else {
            isRightSide = false;
            FrameLayout.LayoutParams redParams = (FrameLayout.LayoutParams) redDotView.getLayoutParams();
            redParams.setMargins(0, 0, 0, 0);
            redDotView.setLayoutParams(redParams);
        }
    }

    public void updateLayout() {
        try {
            windowManager.updateViewLayout(MMFloatView.this, floatLayoutParams);
        } catch (Exception e) {
            SdkLog.logException(e);
        }
    }

    public void savePosition() {
        int x = floatLayoutParams.x;
        int y = floatLayoutParams.y;
        SharedPreferences sharedPreferences = SdkContext.getCurrentActivity().getSharedPreferences("FLOAT_POSITION", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("position_x", x);
        editor.putInt("position_y", y);
        editor.putBoolean("position_isRight", isRightSide);
        editor.commit();
    }

    private void animateToEdge() {
        if (timer == null) {
            timer = new Timer();
        }
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                boolean moved = false;
                if (isRightSide) {
                    floatLayoutParams.x = floatLayoutParams.x + 18;
                    if (floatLayoutParams.x > screenWidth - floatSize) {
                        floatLayoutParams.x = screenWidth - floatSize;
                    } else {
                        moved = true;
                    }
                } else {
                    floatLayoutParams.x = floatLayoutParams.x - 18;
                    if (floatLayoutParams.x < 0) {
                        floatLayoutParams.x = 0;
                    } else {
                        moved = true;
                    }
                }
                ThreadUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        MMFloatView.this.updateLayout();
                    }
                });
                if (moved) {
                    animateToEdge();
                }
            }
        }, 5L);
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if ((menuPopup == null || !menuPopup.isShowing()) && !menuVisible) {
            cancelIdleTask();
            switch (event.getAction()) {
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    updateSide();
                    animateToEdge();
                    moved = false;
                    scheduleIdleTask();
                    if (hasDragged) {
                        hasDragged = false;
                        return true;
                    }
                    break;
                case MotionEvent.ACTION_DOWN:
                    touchDownX = event.getX();
                    touchDownY = event.getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    float moveX = event.getX();
                    float moveY = event.getY();

                    if (Math.sqrt(Math.abs(touchDownX - moveX) * Math.abs(touchDownX - moveX) + Math.abs(touchDownY - moveY) * Math.abs(touchDownY - moveY)) > 4) {
                        moved = true;
                        hasDragged = true;

                        int x = (int) event.getRawX();
                        int y = (int) event.getRawY();

                        floatLayoutParams.x = (int) (x - touchDownX);
                        floatLayoutParams.y = (int) (y - touchDownY);
                        if (floatLayoutParams.x < 0) {
                            floatLayoutParams.x = 0;
                        }
                        if (floatLayoutParams.x > screenWidth - floatSize) {
                            floatLayoutParams.x = screenWidth - floatSize;
                        }
                        if (floatLayoutParams.y < 0) {
                            floatLayoutParams.y = 0;
                        }
                        if (floatLayoutParams.y > screenHeight - floatHeight) {
                            floatLayoutParams.y = screenHeight - floatHeight;
                        }
                        updateLayout();
                    }
                    break;
                default:
                    break;
            }
            return false;
        }
        return false;
    }

    public void setMenuVisible(boolean menuVisible) {
        if (menuVisible && SdkContext.getInstance().getMenuItems() != null
                && SdkContext.getInstance().getMenuItems().size() >= 1) {
            showMenu();
        } else {
            if (menuPopup != null) {
                try {
                    menuPopup.dismiss();
                } catch (Exception e) {
                    SdkLog.logException(e);
                }
                menuPopup = null;
            }
            MMFloatView.menuVisible = false;
        }
    }

    private final int snapMessage = 100;
    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == snapMessage) {
                if (menuVisible) {
                    return;
                }
                if (isRightSide) {
                    floatLayoutParams.x = screenWidth - floatSize / 2;
                } else {
                    floatLayoutParams.x = 0 - floatSize / 2;
                }
                updateLayout();
                cancelIdleTask();
            }
            super.handleMessage(msg);
        }
    };
}
