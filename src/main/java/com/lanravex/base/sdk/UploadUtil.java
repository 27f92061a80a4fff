/*
 * Uploads one file with a multipart POST on a background thread, and reports progress and the
 * result to a listener. uploadFile stores the URL, file path and form key in static fields and
 * starts an UploadThread. That thread calls toUploadFile, which reads those fields and calls
 * uploadSubmit, whose CustomMultipartEntity turns the bytes written into a percentage for
 * onUploadProcess. The listener's progress and done callbacks run on the upload thread, not the
 * caller's.
 */
package com.lanravex.base.sdk;

import com.lanravex.lidroid.xutils.http.client.multipart.content.FileBody;
import com.lanravex.lidroid.xutils.http.client.multipart.content.StringBody;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;

public class UploadUtil  {
	private static UploadUtil uploadUtil;
	
	private static String uploadUrl;
	private static String uploadFile;
	private static String uploadKey;

	/**
	 * Set in uploadSubmit before the request runs, so the progress callback has a total to divide
	 * by.
	 */
	private static long totalSize = 0;

	private OnUploadProcessListener onUploadProcessListener = null;

	/**
	 * 上传进度的监听器
	 */
	public interface OnUploadProcessListener {
		/**
		 * 此方法将在子线程中调用 上传进度的监听
		 * 
		 * @param uploadSize 上传进度百分比
		 */
		void onUploadProcess(int uploadSize);

		/**
		 * 上传完成
		 */
		void onUploadDone(int responseCode, String message);

		/**
		 * 初始化上传
		 */
		void initUpload(int fileSize);
	}

	private UploadUtil() {

	}

	/**
	 * 获取上传工具类
	 */
	public static UploadUtil getInstance() {
		if (null == uploadUtil)
			uploadUtil = new UploadUtil();
		return uploadUtil;
	}

	@SuppressWarnings("static-access")
	private void toUploadFile() {
		// With no file path set, the thread ends without ever calling onUploadDone.
		if (null != uploadFile) {
			String fileKey = this.uploadKey;
			
			Map<String, String> params = new HashMap<String, String>();
			params.put("type", "android");

			try {
				// Responses other than HTTP 200 do not throw, so they still report code 1, with an
				// empty string. Only an exception reports 0, with "{}".
				String res = uploadUtil.uploadSubmit(uploadUrl, params, new File(uploadFile), fileKey);
				onUploadProcessListener.onUploadDone(1, res);
			} catch (Exception e) {
				e.printStackTrace();
				onUploadProcessListener.onUploadDone(0, "{}");
			}
		}

	}

	public void setOnUploadProcessListener(
			OnUploadProcessListener onUploadProcessListener) {
		this.onUploadProcessListener = onUploadProcessListener;
	}

	public void uploadFile(OnUploadProcessListener listener, String url, String file, String key) {

		setOnUploadProcessListener(listener);
		
		uploadUrl = url;
		uploadFile = file;
		uploadKey = key;

		new UploadThread().start();

	}

	private class UploadThread extends Thread {

		@Override
		public void run() {
			toUploadFile();
		}
	}

	public String uploadSubmit(String url, Map<String, String> params,
			File file, String fileKey) throws Exception {
		HttpPost httppost = new HttpPost(url);
		CustomMultipartEntity mpEntity = new CustomMultipartEntity(
				new CustomMultipartEntity.ProgressListener() {
					@Override
					public void transferred(long num) {
						// Example: 512 of 2048 bytes written gives (512 / 2048.0) * 100 = 25,
						// passed on as the int 25.
						onUploadProcessListener.onUploadProcess((int) ((num / (float) totalSize) * 100));
					}
				});
		if (params != null && !params.isEmpty()) {
			Set<Entry<String, String>> entrys = params.entrySet();
			for (Entry<String, String> entry : entrys) {
				// Null or blank values are left out. From toUploadFile, only "type" = "android" is
				// sent beside the file.
				if (entry.getValue() != null
						&& entry.getValue().trim().length() > 0) {
					StringBody param = new StringBody(entry.getValue());
					mpEntity.addPart(entry.getKey(), param);
				}
			}
		}
		// A missing file is not treated as an error: the POST is sent without the file part.
		if (file != null && file.exists()) {
			mpEntity.addPart(fileKey, new FileBody(file));
		}
		
		totalSize = mpEntity.getContentLength();
		httppost.setEntity(mpEntity);

		DefaultHttpClient httpclient = new DefaultHttpClient();
		HttpResponse response = httpclient.execute(httppost);
		int resCode = response.getStatusLine().getStatusCode();

		StringBuffer sb = new StringBuffer();
		if (resCode == 200) {
			
			HttpEntity resEntity = response.getEntity();
			if (null != resEntity) {
				InputStream inputStream = resEntity.getContent();
				BufferedReader br = new BufferedReader(
						new InputStreamReader(inputStream));
				String line;
				// Lines are joined with no separator, so line breaks in the response body are
				// lost.
				while ((line = br.readLine()) != null) {
					sb.append(line);
				}
			}
		}
		// abort releases the connection once the body has been read, or right away when the status
		// was not 200.
		httppost.abort();

		return sb.toString();
	}
}
