package com.lanravex.mmcy.union.sdk.ui;

import android.app.Dialog;
import android.content.Context;

import com.weldafen.dbtpy.aligames.R;

/**
 * A full-screen dialog showing the union splash image (layout union_aaa_dialog).
 */
public class UnionSplashDialog extends Dialog {

    public UnionSplashDialog(Context context) {
        // The full-screen theme has no title bar, so the splash layout covers the whole screen.
        super(context, android.R.style.Theme_NoTitleBar_Fullscreen);
        setContentView(R.layout.union_aaa_dialog);
    }
}
