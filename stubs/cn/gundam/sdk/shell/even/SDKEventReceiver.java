/*
 * Stand-in for the UC game SDK's event receiver (not served here): subclasses mark their handler
 * methods with @Subscribe(event = n); UCGameSdk calls them by event number.
 */
package cn.gundam.sdk.shell.even;

public class SDKEventReceiver {
}
