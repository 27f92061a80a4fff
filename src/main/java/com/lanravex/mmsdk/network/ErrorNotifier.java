/*
 * Runnable that, when run, reports its stored message to a response callback as a failure with
 * code 0.
 */
package com.lanravex.mmsdk.network;

class ErrorNotifier implements Runnable {

	final HttpClient httpClient;
	final HttpClient.ResponseCallback callback;
	final String message;

	ErrorNotifier(HttpClient httpClient, HttpClient.ResponseCallback callback, String message) {
		this.httpClient = httpClient;
		this.callback = callback;
		this.message = message;
	}

	@Override
	public void run() {
		callback.onFailure(0, this.message);
	}

}
