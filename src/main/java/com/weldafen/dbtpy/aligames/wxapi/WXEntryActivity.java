package com.weldafen.dbtpy.aligames.wxapi;

import com.lanravex.mmcy.union.sdk.BaseEntryActivity;

/**
 * WeChat answers the app (share and login) at <package>.wxapi.WXEntryActivity; the base hands the
 * answer on.
 */
public class WXEntryActivity extends BaseEntryActivity {
}
