/*
 * Sends a camera or gallery request through the activity given to init and, when onActivityResult
 * later receives the result, checks that a picture now sits at the path from the last request
 * before calling the activity's onImageSaved with that path. The single shared instance keeps the
 * activity and the pending path between the request and its result. init must therefore run before
 * openCamera or openPhoto, and the host activity must pass its results on. A camera picture is
 * written by the camera app itself, while a gallery pick is copied from its content URI by copy.
 */
package com.lanravex.base.sdk;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Takes a picture with the camera or picks one from the gallery and saves it at the path the Lua
 * side gave; the activity hears of the saved file through BaseActivity.onImageSaved.
 */
public class ImagePicker {
	private static final String TAG = "ImagePicker";

	public static final int REQUEST_CAMERA = 3001;
	public static final int REQUEST_PHOTO = 3002;

	private static ImagePicker instance;

	private BaseActivity m_activity;
	/**
	 * Path of the latest request only; a second request made before the first result arrives
	 * overwrites it, so that result is checked and saved against the newer path.
	 */
	private String m_path;

	public static ImagePicker getInstance() {
		if (instance == null) {
			instance = new ImagePicker();
		}
		return instance;
	}

	public void init(BaseActivity activity) {
		m_activity = activity;
	}

	/** The camera writes the picture straight to path. */
	public void openCamera(String instance, String path) {
		Log.i(TAG, "openCamera " + instance + " to " + path);
		m_path = path;
		File file = new File(path);
		// Makes the parent directories so the target's directory exists before the camera app is
		// asked to write the file there.
		file.getParentFile().mkdirs();
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		m_activity.startActivityForResult(intent, REQUEST_CAMERA);
	}

	/** The picked picture is copied to path. */
	public void openPhoto(String instance, String path) {
		Log.i(TAG, "openPhoto " + instance + " to " + path);
		m_path = path;
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intent.setType("image/*");
		m_activity.startActivityForResult(intent, REQUEST_PHOTO);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled results and any other request code return here, so every activity result can
		// be passed in without harm.
		if (resultCode != Activity.RESULT_OK || (requestCode != REQUEST_CAMERA && requestCode != REQUEST_PHOTO)) {
			return;
		}
		if (requestCode == REQUEST_PHOTO) {
			if (data == null || data.getData() == null || !copy(data.getData(), new File(m_path))) {
				return;
			}
		} else if (!new File(m_path).exists()) {
			Log.e(TAG, "camera wrote no picture to " + m_path);
			return;
		}
		m_activity.onImageSaved(m_path);
	}

	private boolean copy(Uri uri, File file) {
		try {
			file.getParentFile().mkdirs();
			InputStream in = m_activity.getContentResolver().openInputStream(uri);
			OutputStream out = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) > 0) {
				out.write(buffer, 0, len);
			}
			out.close();
			in.close();
			return true;
		} catch (Exception e) {
			Log.e(TAG, "saving the picked picture fail: " + e);
			return false;
		}
	}
}
