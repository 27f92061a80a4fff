/*
 * Process-wide stack of SDK dialogs in which only the top dialog's content is visible. pushDialog
 * builds a dialog on the current activity through DialogFactory, hides the previous top's content
 * and shows the new dialog. popDialog and removeDialog dismiss a dialog. When the top changes,
 * they reveal the new top and call its page's onDismiss, plus notifyWillShow for web pages. Each
 * dismissal calls the page's onHide before dismiss. The payment waiting page uses PayUrlHandler's
 * static flags to decide when the user may cancel it.
 */
package com.lanravex.mmsdk.ui;

import android.content.DialogInterface;
import android.os.SystemClock;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import com.lanravex.mmsdk.core.SdkContext;
import com.lanravex.mmsdk.pay.web.PayUrlHandler;
import com.lanravex.mmsdk.ui.view.BaseLayoutView;
import com.lanravex.mmsdk.ui.view.WebPage;
import com.lanravex.mmsdk.utils.SdkLog;
import com.lanravex.mmsdk.utils.ThreadUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.TimerTask;

public class DialogStack {
    private List<OutsideTouchDialog> dialogs = new ArrayList<>();
    private int type;

    private static volatile DialogStack instance;

    private DialogStack() {
    }

    /**
     * Lazy singleton with double-checked locking. The volatile field makes the fully built
     * instance visible to other threads.
     */
    public static DialogStack getInstance() {
        if (instance == null) {
            synchronized (DialogStack.class) {
                if (instance == null) {
                    instance = new DialogStack();
                }
            }
        }
        return instance;
    }


    /**
     * An index outside 0..size-1 is ignored. isShowing is taken before removal because only
     * removing the top requires revealing the dialog below it. With three dialogs, removing index
     * 2 reveals index 1, while removing index 0 leaves the top untouched.
     */
    public void removeDialog(int index) {
        if (index > dialogs.size() - 1 || index < 0) return;
        boolean isShowing = index == dialogs.size() - 1;
        OutsideTouchDialog dialog = dialogs.get(index);
        dialogs.remove(dialog);
        // The dialog is already off the list, so a failure in onHide or dismiss is only logged and
        // the stack stays consistent.
        try {
            dialog.getDialogView().onHide();
            dialog.dismiss();
        } catch (Exception e) {
            SdkLog.logException(e);
        }
        if (isShowing && dialogs.size() > 0) {
            OutsideTouchDialog belowDialog = dialogs.get(dialogs.size() - 1);
            belowDialog.getContentView().setVisibility(View.VISIBLE);
            belowDialog.getDialogView().onDismiss();
            BaseLayoutView baseLayoutView = belowDialog.getDialogView();
            if (baseLayoutView instanceof WebPage) {
                ((WebPage) baseLayoutView).jsBridge.notifyWillShow();
            }
        }
    }

    public void pushDialog(int type, HashMap<String, String> params) {
        this.type = type;
        final OutsideTouchDialog dialog = DialogFactory.createDialog(SdkContext.getCurrentActivity(), type, params);
        final BaseLayoutView baseLayoutView = dialog.getDialogView();
        // When a webType entry is present, it is parsed as an integer and stored as the dialog's
        // mode.
        if (params.get("webType") != null) {
            dialog.setMode(Integer.parseInt(params.get("webType")));
        }
        // The old top is made invisible rather than dismissed, so a later pop can reveal it
        // unchanged. onRefresh runs on the new page only when a dialog lies beneath it.
        if (dialogs.size() > 0) {
            OutsideTouchDialog currentDialog = dialogs.get(dialogs.size() - 1);
            baseLayoutView.onRefresh();
            //隐藏原来的dialog
            currentDialog.getContentView().setVisibility(View.INVISIBLE);
        }
        //添加新的dialog
        dialogs.add(dialog);
        try {
            baseLayoutView.onShow();
            dialog.show();
        } catch (Exception e) {
            SdkLog.logException(e);
        }
        dialog.setCancelable(false);
        // 支付等待页
        if (type == 19) {
            // Runs on another thread. It first clears both PayUrlHandler flags, then checks
            // launching under the PayUrlHandler class lock after the wait. When the dialog is
            // cancelled, suppressLaunch is set before the whole stack is dismissed.
            ThreadUtils.execute(new TimerTask() {
                @Override
                public void run() {
                    PayUrlHandler.suppressLaunch = false;
                    PayUrlHandler.launching = false;
                    SystemClock.sleep(5000L);
                    synchronized (PayUrlHandler.class) {
                        // 等待5秒后，若标记仍未置位则允许用户取消
                        if (PayUrlHandler.launching) {
                            return;
                        }
                        dialog.setCancelable(true);
                        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                            @Override
                            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                                // Only the first back event counts. Auto-repeated events, with a
                                // repeat count above zero, fall through unhandled.
                                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                                    PayUrlHandler.suppressLaunch = true;
                                    DialogStack.this.dismissAll();
                                    return true;
                                }
                                return false;
                            }
                        });
                        dialog.setOutsideTouchListener(new OutsideTouchDialog.OutsideTouchListener() {
                            @Override
                            public void onOutsideTouch() {
                                PayUrlHandler.suppressLaunch = true;
                                DialogStack.this.dismissAll();
                            }
                        });
                        dialog.setCanceledOnTouchOutside(true);
                    }
                }
            });
        }
    }

    /**
     * Pops the top dialog if there is one, then reveals whatever is now on top. On an empty stack
     * both steps do nothing.
     */
    public void popDialog() {
        if (dialogs.size() > 0) {
            OutsideTouchDialog dialog = dialogs.get(dialogs.size() - 1);
            dialogs.remove(dialog);
            try {
                dialog.getDialogView().onHide();
                dialog.dismiss();
            } catch (Exception e) {
                SdkLog.logException(e);
            }
        }
        //显示下面dialog
        if (dialogs.size() > 0) {
            OutsideTouchDialog belowDialog = dialogs.get(dialogs.size() - 1);
            belowDialog.getContentView().setVisibility(View.VISIBLE);
            belowDialog.getDialogView().onDismiss();
            BaseLayoutView baseLayoutView = belowDialog.getDialogView();
            if (baseLayoutView instanceof WebPage) {
                ((WebPage) baseLayoutView).jsBridge.notifyWillShow();
            }
        }

    }

    /**
     * Dismisses dialogs from bottom to top and logs failures. The list is cleared in one step
     * after the loop, so the iteration never sees the list change.
     */
    public void dismissAll() {
        for (final OutsideTouchDialog dialog : dialogs) {
            Log.d("MMSDK", "ArrayList:" + dialogs.size());
            try {
                dialog.getDialogView().onHide();
                dialog.dismiss();
            } catch (Exception e) {
                Log.d("MMSDK", "Exception:" + e.toString());
                SdkLog.logException(e);
            }
        }
        dialogs.clear();
    }


    /**
     * Dismisses all but the top dialog and leaves it as the only entry. The stack must hold at
     * least one dialog, since the first step reads index size-1.
     */
    public void keepTopDialog() {
        OutsideTouchDialog topDialog = dialogs.get(dialogs.size() - 1);
        dialogs.remove(topDialog);
        for (final OutsideTouchDialog dialog : dialogs) {
            try {
                dialog.getDialogView().onHide();
                dialog.dismiss();
            } catch (Exception e) {
                SdkLog.logException(e);
            }
        }
        dialogs.clear();
        dialogs.add(topDialog);
    }

    /**
     * Returns the live backing list, so changes made through it change the stack itself.
     */
    public List<OutsideTouchDialog> getDialogs() {
        return dialogs;
    }

}
