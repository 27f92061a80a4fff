/*
 * Checks and requests Android runtime permissions, and shows toasts for refused ones. On API 23
 * and later, the two checkAndApply methods ask checkPermissions which requested permissions are
 * not yet granted, and request only those, from either an activity or a fragment. The grant array
 * that comes back can be judged with checkPermission, and showPermissionsToast tells the user
 * about each refused permission. Below API 23, every check passes without a request.
 */
package com.lanravex.base.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

public class PermissionUtil {
	
	/**
	 * Returns true when nothing needs asking. False means a request was started, and the outcome
	 * arrives later in the activity's onRequestPermissionsResult with the same requestcode.
	 */
	public static boolean checkAndApplyPermissionActivity(Activity mContext ,String[] permissions, int requestcode) {
		boolean result = true;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			String[] newpers = checkPermissions(mContext, permissions);
			if (newpers != null && newpers.length > 0) {
				ActivityCompat.requestPermissions(mContext, newpers, requestcode);
				result = false;
			}
		}
		return result;
	}
	
	public static boolean checkAndApplyPermissionFragment(Fragment fragment, String[] permissions, int requestcode) {
		boolean result = true;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			// A fragment not attached to an activity cannot check permissions, so all of them are
			// treated as missing. No request is made in that case, yet false is still returned.
			String[] newpers = fragment.getActivity() == null ? permissions : checkPermissions(fragment.getActivity(), permissions);
			if (newpers != null && newpers.length > 0) {
				if(fragment.getActivity() != null) {
					fragment.requestPermissions(newpers, requestcode);
				}
				result = false;
			}
		}
		return result;
	}
	
	/**
	 * True only when every entry is granted. A null or empty result (a cancelled request) counts
	 * as false.
	 */
	public static boolean checkPermission(int[] result) {
		// Example: {GRANTED, DENIED} counts 1 granted out of 2, so the result is false; {GRANTED,
		// GRANTED} gives true.
		boolean isAllSucess = result != null && result.length != 0;
		if(result != null && result.length != 0) {
			int grantedCount = 0;
			for(int r : result) {
				if(r == PackageManager.PERMISSION_GRANTED) {
					grantedCount ++;
				}
			}
			
			if(grantedCount != result.length) {
				isAllSucess = false;
			}
		}
		
		return isAllSucess;
	}
	
	private static String[] checkPermissions(Context mContext, String[] permissions) {
		String[] result = null;
		
		if (permissions != null && permissions.length != 0) {
			// Sized for the worst case and trimmed to missingCount entries below. For example, 3 asked with
			// 1 missing gives a result of length 1.
			String[] missing = new String[permissions.length];
			int missingCount = 0;
			// Walks the array from the end, so missing permissions come out in reverse order:
			// asking for A, B and C with B and C missing yields {C, B}. A null or empty input
			// returns an empty array, never null.
			for (int i = permissions.length - 1; i >= 0; --i) {
				if (ContextCompat.checkSelfPermission(mContext, permissions[i]) != PackageManager.PERMISSION_GRANTED) {
					missing[missingCount] = permissions[i];
					missingCount++;
				}
			}

			result = new String[missingCount];
			for (int i = 0; i < missingCount; ++i) {
				result[i] = missing[i];
			}
		} else {
			result = new String[0];
		}
		
		return result;
	}
	
	private static void showPermissionToast(Activity activity ,String permission) {
		//如果权限不再提示
		if(!ActivityCompat.shouldShowRequestPermissionRationale(activity,permission)){
			if (android.Manifest.permission.READ_PHONE_STATE.equals(permission)){
			    showShort(activity,"设备识别码权限已被禁止，请在应用管理中打开权限");
			} else if (android.Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission)) {
				showShort(activity,"文件权限已被禁止，请在应用管理中打开权限");
			} else if (android.Manifest.permission.CALL_PHONE.equals(permission)) {
				showShort(activity,"电话权限已被禁止，请在应用管理中打开权限");
			} else if (android.Manifest.permission.CAMERA.equals(permission)) {
				showShort(activity,"相机权限已被禁止，请在应用管理中打开权限");
			} else if (android.Manifest.permission.SEND_SMS.equals(permission)) {
				showShort(activity,"短信权限已被禁止，请在应用管理中打开权限");
			} else {
				showShort(activity,"权限已被禁止，请在应用管理中打开权限");
			}
		}else{
			if (android.Manifest.permission.READ_PHONE_STATE.equals(permission)){
				 showShort(activity,"没有设备识别码权限");
			} else if (android.Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission)) {
				showShort(activity,"没有文件读取权限");
			} else if (android.Manifest.permission.CALL_PHONE.equals(permission)) {
				showShort(activity,"没有电话权限");
			} else if (android.Manifest.permission.CAMERA.equals(permission)) {
				showShort(activity,"没有相机权限");
			} else if (android.Manifest.permission.SEND_SMS.equals(permission)) {
				showShort(activity,"没有短信权限");
			} else {
				showShort(activity,"没有权限");
			}
		}
	}
	
	public static void showPermissionsToast(Activity activity , @NonNull String[] permissions){
		// Shows one toast per permission, in array order; an empty array shows nothing.
		if(permissions.length > 0){
			for (String permission : permissions){
				showPermissionToast(activity,permission);
			}
		}
	}

	private static void showShort(Activity activity,String content){
		// Uses the application context rather than the activity itself, so the toast holds no
		// reference to the activity.
		Toast.makeText(activity.getApplicationContext() ,content , Toast.LENGTH_SHORT).show();
	}
}
