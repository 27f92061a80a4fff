package com.lanravex.base.systools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import org.json.JSONObject;

import java.io.File;
import java.io.InputStream;
import java.util.Map;

/** Small helpers for paths, JSON and asset images. */
public class CommonUtil {
	private static final String TAG = "CommonUtil";

	/** The directory that holds filePath. */
	public static String GetDir(String filePath) {
		// Null when filePath has no directory part, e.g. "a.png".
		return new File(filePath).getParent();
	}

	/** The map as the text of one JSON object. */
	public static String packJson(Map<String, String> map) {
		// Values are written as JSON strings, quoted and escaped.
		return new JSONObject(map).toString();
	}

	/** The asset decoded as a bitmap, null when it can't be read. */
	public static Bitmap getImageFromAssetsFile(Context context, String assetName) {
		try {
			InputStream in = context.getAssets().open(assetName);
			// decodeStream gives null for data it can't decode, so null can also come back without
			// an exception.
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			in.close();
			return bitmap;
		} catch (Exception e) {
			Log.e(TAG, "getImageFromAssetsFile fail: " + assetName + " " + e);
			return null;
		}
	}
}
