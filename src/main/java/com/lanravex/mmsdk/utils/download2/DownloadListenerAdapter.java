/*
 * Lets an anonymous subclass passed as a listener to downloadFile or enqueue ignore events, since
 * each method here does nothing.
 */
package com.lanravex.mmsdk.utils.download2;

/**
 * 下载文件的监听器适配器，可以不用重写所有的方法，只需要重写自己需要的方法；
 */
public class DownloadListenerAdapter  implements DownloadListener{
		@Override
		public void onSuccess() {
		}
		@Override
		public void onProgress(long currentBytes, long totalBytes) {
			}
		@Override
		public void onFailure() {
		}
		@Override
		public void onStart() {
		}
	}
