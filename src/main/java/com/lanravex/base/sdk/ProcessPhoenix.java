package com.lanravex.base.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Process;

/**
 * Restarts the app: triggerRebirth starts this activity in its own process (":phoenix" in the
 * manifest) and ends the app's process; this activity then starts the given activity in a fresh
 * app process and ends its own.
 */
public class ProcessPhoenix extends Activity {
	private static final String KEY_RESTART_INTENT = "phoenix_restart_intent";

	/** Restarts into the app's launch activity. */
	public static void triggerRebirth(Context context) {
		// Needs a launcher activity in the manifest. With none, the intent is null.
		triggerRebirth(context, context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
	}

	/** Restarts into the named activity of this app. */
	public static void triggerRebirth(Context context, String activityClassName) {
		triggerRebirth(context, new Intent().setClassName(context, activityClassName));
	}

	private static void triggerRebirth(Context context, Intent next) {
		// CLEAR_TASK together with NEW_TASK drops the old task, so back leads nowhere into the
		// ended app.
		next.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		Intent intent = new Intent(context, ProcessPhoenix.class);
		// NEW_TASK is needed when context is not an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra(KEY_RESTART_INTENT, next);
		context.startActivity(intent);
		if (context instanceof Activity) {
			((Activity) context).finish();
		}
		Process.killProcess(Process.myPid());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent next = getIntent().getParcelableExtra(KEY_RESTART_INTENT);
		startActivity(next);
		finish();
		// Ends the phoenix process too, so the activity just started comes up in a fresh app
		// process.
		Process.killProcess(Process.myPid());
	}
}
