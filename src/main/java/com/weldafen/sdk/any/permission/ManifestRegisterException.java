/*
 * Unchecked exception that names a permission missing from the manifest, or reports that no
 * permissions are registered when the name is null.
 */
package com.weldafen.sdk.any.permission;

public class ManifestRegisterException extends RuntimeException {

	ManifestRegisterException(String permission) {
		super(permission == null
				? "No permissions are registered in the manifest file"
				: permission + ": Permissions are not registered in the manifest file");
	}
}
