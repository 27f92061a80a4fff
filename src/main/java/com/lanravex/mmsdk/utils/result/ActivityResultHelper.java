/*
 * Static hook for activity results, with a shared handled flag that this class never changes.
 */
package com.lanravex.mmsdk.utils.result;

import android.content.Intent;

/**
 * Activity Result 辅助类，默认实现不做任何处理
 */

public class ActivityResultHelper {

    public static boolean handled = false;

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
