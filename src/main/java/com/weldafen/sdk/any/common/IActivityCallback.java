/*
 * Lists the Activity lifecycle and result events an implementation wants forwarded to it, matching
 * the Activity methods of the same names.
 */
package com.weldafen.sdk.any.common;

import android.content.Intent;

public interface IActivityCallback {
	public void onCreate();

	public void onStart();

	public void onPause();

	public void onResume();

	public void onStop();

	public void onDestroy();

	public void onRestart();

	public void onBackPressed();

	public void onNewIntent(Intent intent);

	public void onActivityResult(int requestCode, int resultCode, Intent data);

}
