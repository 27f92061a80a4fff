package com.lanravex.base;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Message;

/**
 * A part of the project (system tools, the SDK) that ProjectManager hands the activity's lifecycle
 * and the handler's messages to. Every hook does nothing until a subclass overrides it.
 */
public class ProjectBase {

	/**
	 * Hooks ProjectManager calls. Each body here is empty, so an override needs no call to super
	 * and can leave out the events it ignores.
	 */
	public void onCreate() {
	}

	public void handleMessage(Message msg) {
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	public void onConfigurationChanged(Configuration newConfig) {
	}

	public void onDestroy() {
	}

	public void onNewIntent(Intent intent) {
	}

	public void onPause() {
	}

	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
	}

	public void onRestart() {
	}

	public void onResume() {
	}

	public void onStart() {
	}

	public void onStop() {
	}
}
