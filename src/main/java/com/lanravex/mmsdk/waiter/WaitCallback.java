/*
 * Waiter callback: onStart defaults to empty, and onReady must be implemented.
 */
package com.lanravex.mmsdk.waiter;

public abstract class WaitCallback {

	public void onStart() {}
	
	public abstract void onReady();
	
}
