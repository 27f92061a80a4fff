/*
 * Base for dialogs that inflate a subclass layout, let the subclass set up its views, then build a
 * CustomDialog around them for the subclass to configure.
 */
package com.lanravex.mmsdk.ui.dialog;

import android.content.Context;
import android.view.View;

public abstract class BaseDialog
{
    private View contentView;
    private CustomDialog dialog;
    private CustomDialog.Builder builder;

    protected BaseDialog(Context context) {
        // These hooks run before the subclass's field initialisers, which then overwrite what
        // initView set; a null context builds nothing, so show and dismiss do nothing.
        if (context != null) {
            contentView = View.inflate(context, getLayoutId(), null);
            initView(contentView, context);

            builder = CustomDialog.createBuilder(context, contentView);
            initDialog(builder, context);
            dialog = builder.getDialog();
        }
    }

    protected abstract int getLayoutId();

    protected <T extends View> T findView(int id) {
        return (T)contentView.findViewById(id);
    }

    protected abstract void initView(View view, Context context);

    protected abstract void initDialog(CustomDialog.Builder builder, Context context);

    public void show() {
        if (dialog != null) {
            dialog.show();
        }
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
