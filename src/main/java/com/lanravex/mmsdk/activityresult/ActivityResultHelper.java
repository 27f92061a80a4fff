/*
 * Holds a public static handled flag that starts false, and an activity-result handler whose body
 * is empty.
 */
package com.lanravex.mmsdk.activityresult;

import android.content.Intent;

public class ActivityResultHelper {

    public static boolean handled = false;

    public static void handleActivityResult(int requestCode, int resultCode, Intent result) {
    }

}
