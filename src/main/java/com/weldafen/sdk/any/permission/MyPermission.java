package com.weldafen.sdk.any.permission;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Asks for runtime permissions and reports the answer to an OnPermissionCallBack. The host activity
 * hands its permission results to UnionSDK only, so the answer is taken by a headless fragment of
 * our own. Each permission must be declared in the manifest (ManifestRegisterException).
 */
public class MyPermission {
	static final String FRAGMENT_TAG = "sytx_permission";
	/**
	 * The fragment checks this code so results for other requests are ignored.
	 */
	private static final int REQUEST_CODE = 0x5e7;
	private final Activity mActivity;

	private MyPermission(Activity activity) {
		mActivity = activity;
	}

	public static MyPermission with(Activity activity) {
		return new MyPermission(activity);
	}

	/**
	 * @param showRationale true: denied permissions are also reported through onRationale
	 */
	public void request(List<String> permissions, boolean showRationale, OnPermissionCallBack callBack) {
		// Throws before anything is asked if a permission is not declared, or if the app declares
		// none at all.
		checkManifest(permissions);
		List<String> denied = new ArrayList<String>();
		// Below Android M permissions are granted at install, so denied stays empty and everything
		// is reported granted.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			for (String permission : permissions) {
				if (mActivity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
					denied.add(permission);
				}
			}
		}
		// Nothing to ask: onGranted gets the full list, then onGrantedAll, with no fragment and no
		// dialog.
		if (denied.isEmpty()) {
			callBack.onGranted(permissions);
			callBack.onGrantedAll();
			return;
		}
		PermissionFragment fragment = new PermissionFragment();
		fragment.permissions = denied.toArray(new String[denied.size()]);
		fragment.showRationale = showRationale;
		fragment.callBack = callBack;
		FragmentManager fm = mActivity.getFragmentManager();
		fm.beginTransaction().add(fragment, FRAGMENT_TAG).commitAllowingStateLoss();
		// Attaches the fragment now, so its onCreate runs and the request starts before this
		// method returns; call it on the main thread.
		fm.executePendingTransactions();
	}

	private void checkManifest(List<String> permissions) {
		List<String> declared;
		try {
			PackageInfo info = mActivity.getPackageManager().getPackageInfo(mActivity.getPackageName(),
					PackageManager.GET_PERMISSIONS);
			declared = info.requestedPermissions == null ? null : Arrays.asList(info.requestedPermissions);
		} catch (PackageManager.NameNotFoundException e) {
			declared = null;
		}
		if (declared == null || declared.isEmpty()) {
			// An empty or unreadable manifest list throws with a null permission name.
			throw new ManifestRegisterException(null);
		}
		for (String permission : permissions) {
			if (!declared.contains(permission)) {
				throw new ManifestRegisterException(permission);
			}
		}
	}

	/** Asks once when attached, reports the answer, then removes itself. */
	@TargetApi(Build.VERSION_CODES.M)
	public static class PermissionFragment extends Fragment {
		String[] permissions;
		boolean showRationale;
		OnPermissionCallBack callBack;

		@Override
		public void onCreate(android.os.Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			if (permissions == null) {
				// recreated by the system without a request: nothing to ask
				getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
				return;
			}
			requestPermissions(permissions, REQUEST_CODE);
		}

		@Override
		public void onRequestPermissionsResult(int requestCode, String[] names, int[] results) {
			// callBack is null after the system recreates the fragment, so such an answer is
			// dropped.
			if (requestCode != REQUEST_CODE || callBack == null) {
				return;
			}
			List<String> granted = new ArrayList<String>();
			List<String> denied = new ArrayList<String>();
			// names and results are paired by index.
			for (int i = 0; i < names.length; i++) {
				(results[i] == PackageManager.PERMISSION_GRANTED ? granted : denied).add(names[i]);
			}
			// Call order: onGranted for the granted part first, then either onGrantedAll or
			// onDenied followed by onRationale.
			if (!granted.isEmpty()) {
				callBack.onGranted(granted);
			}
			if (denied.isEmpty()) {
				callBack.onGrantedAll();
			} else {
				callBack.onDenied(denied);
				if (showRationale) {
					callBack.onRationale(denied);
				}
			}
			// Removed after answering, so a later request adds a fresh fragment under the same
			// tag.
			getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
		}
	}
}
