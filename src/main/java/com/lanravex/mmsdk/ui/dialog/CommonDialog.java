/*
 * Offers a message dialog with up to three text buttons. initView finds and scales the title,
 * message and three buttons, which stay hidden until addButton fills them; each button closes the
 * dialog and then calls its listener. Outside touches don't close it and the back key is consumed.
 */
package com.lanravex.mmsdk.ui.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.lanravex.mmsdk.utils.ResourceIds;
import com.lanravex.mmsdk.utils.ScreenScaler;

import java.util.ArrayList;
import java.util.List;

public class CommonDialog extends BaseDialog
{
    private TextView titleView;
    /**
     * Filled in initView, which runs inside the base constructor, so this field has no initialiser
     * and is created there.
     */
    private List<TextView> buttons;
    /**
     * Counts the buttons added so far and is the index of the next one to fill; its initialiser
     * runs after initView and sets it to zero again.
     */
    private int buttonCount = 0;
    private TextView messageView;

    public interface ButtonClickListener {
        void onClick(CommonDialog dialog, View v);
    }

    public static CommonDialog create(Context context) {
        return new CommonDialog(context);
    }

    public CommonDialog(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return ResourceIds.getLayoutRes("mm_common_dialog");
    }

    public CommonDialog setMessage(String message) {
        titleView.setVisibility(View.GONE);
        messageView.setText(message);
        return this;
    }

    public CommonDialog addButton(String text, final ButtonClickListener listener) {
        // Indices 0 to 2 are filled in turn, so a fourth call and any later ones change nothing.
        // The list holds bt_3, bt_2, bt_1 in that order, so the first call fills bt_3 and the
        // second fills bt_2.
        if (buttonCount <= 2) {
            TextView btn = buttons.get(buttonCount);
            btn.setText(text);
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog closes before the listener runs; a null listener throws when the
                    // button is clicked.
                    dismiss();
                    listener.onClick(CommonDialog.this, v);
                }
            });
            btn.setVisibility(View.VISIBLE);
            buttonCount++;
        }
        return this;
    }

    @Override
    protected void initView(View view, Context context) {
        if (buttons == null) {
            buttons = new ArrayList<>();
        }

        View superView = findView(ResourceIds.getIdRes("ll_super"));
        ScreenScaler.scaleAllPadding(superView);

        messageView = findView(ResourceIds.getIdRes("tv_hint"));
        titleView = findView(ResourceIds.getIdRes("tv_title"));
        ScreenScaler.scaleViewDimensions(messageView, true, false);
        ScreenScaler.scaleAllMargins(messageView);
        ScreenScaler.scaleTextSize(messageView);
        ScreenScaler.scaleViewDimensions(titleView, true, false);
        ScreenScaler.scaleAllMargins(titleView);
        ScreenScaler.scaleTextSize(titleView);
        buttons.add(findView(ResourceIds.getIdRes("bt_3")));
        buttons.add(findView(ResourceIds.getIdRes("bt_2")));
        buttons.add(findView(ResourceIds.getIdRes("bt_1")));

        ScreenScaler.scaleViewDimensions(buttons.get(0), false, true);
        ScreenScaler.scaleAllMargins(buttons.get(0));
        ScreenScaler.scaleAllPadding(buttons.get(0));
        ScreenScaler.scaleTextSize(buttons.get(0));

        ScreenScaler.scaleViewDimensions(buttons.get(1), false, true);
        ScreenScaler.scaleAllMargins(buttons.get(1));
        ScreenScaler.scaleAllPadding(buttons.get(1));
        ScreenScaler.scaleTextSize(buttons.get(1));

        ScreenScaler.scaleViewDimensions(buttons.get(2), false, true);
        ScreenScaler.scaleAllMargins(buttons.get(2));
        ScreenScaler.scaleAllPadding(buttons.get(2));
        ScreenScaler.scaleTextSize(buttons.get(2));
    }

    @Override
    protected void initDialog(CustomDialog.Builder builder, Context context) {
        // The chain relies on createBuilder having just stored this builder as the current one;
        // the back listener returns true, so the back key doesn't close this dialog.
        builder.setCanceledOnTouchOutside(false).setBackKeyListener();
    }
}
