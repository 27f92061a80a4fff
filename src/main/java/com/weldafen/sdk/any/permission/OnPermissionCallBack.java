package com.weldafen.sdk.any.permission;

import java.util.List;

/**
 * The three list callbacks receive the permissions in each group; onGrantedAll takes no list.
 */
public interface OnPermissionCallBack {
	
	void onDenied(List<String> noGrantedPermissions);
	
	void onGranted(List<String> grantedPermissions);
	
	void onRationale(List<String> rationalePermissions);

	void onGrantedAll();
}
