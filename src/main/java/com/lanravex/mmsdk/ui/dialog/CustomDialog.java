/*
 * Wraps a Dialog with the SDK dialog style in a Builder that adds the content view filling the
 * window and sets a back-key handler. createBuilder is the only way to create one, and it stores
 * the new builder in a static field that the builder's setters return for chaining.
 */
package com.lanravex.mmsdk.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.lanravex.mmsdk.utils.ResourceIds;

public class CustomDialog extends Dialog
{
    /**
     * Written only by createBuilder.
     */
    private static Builder currentBuilder;

    public static class Builder
    {
        private CustomDialog dialog;
        private Window window;

        public interface CancelListener {
            void onCancel();
        }
        private CancelListener cancelListener;

        public Builder(final CustomDialog dialog, View contentView) {
            this.dialog = dialog;
            window = dialog.getWindow();
            this.dialog.addContentView(contentView, new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT));
            // On its first press (repeat count 0), back closes the dialog and notifies the cancel
            // listener; returning false lets the dialog's default back handling run too.
            this.dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                        Builder.this.dialog.dismiss();
                        if (cancelListener != null) {
                            cancelListener.onCancel();
                        }
                    }
                    return false;
                }
            });
        }

        // Returns the most recently created builder, not necessarily this one.
        public Builder setCanceledOnTouchOutside(boolean cancel) {
            dialog.setCanceledOnTouchOutside(cancel);
            return currentBuilder;
        }

        public CustomDialog getDialog() {
            return dialog;
        }

        public Builder setBackKeyListener() {
            // Replaces the constructor's key listener, since a dialog holds only one; back now
            // only notifies the cancel listener, and returning true consumes the key, so the
            // dialog stays open.
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                        if (cancelListener != null) {
                            cancelListener.onCancel();
                        }
                        return true;
                    }
                    return false;
                }
            });

            return currentBuilder;
        }
    }

    private CustomDialog(Context context, int theme) {
        super(context, theme);
    }

    public static Builder createBuilder(Context context, View contentView) {
        CustomDialog dialog = new CustomDialog(context, ResourceIds.getStyleRes("MMDialogStyle"));
        currentBuilder = new Builder(dialog, contentView);
        return currentBuilder;
    }
}
