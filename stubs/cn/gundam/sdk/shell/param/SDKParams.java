/*
 * Stand-in for the UC game SDK's call parameters (not served here): a plain name-to-value map.
 */
package cn.gundam.sdk.shell.param;

import java.util.HashMap;

public class SDKParams extends HashMap<String, Object> {
}
