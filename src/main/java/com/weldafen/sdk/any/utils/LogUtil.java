/*
 * Routes all logging through one shared java.util.logging Logger, which starts at WARNING level.
 * In debug mode init raises the level to ALL. When init also gets a package name, it attaches a
 * handler that writes to a timestamped file on external storage. setLogTag swaps in a different
 * logger, so calling it after init leaves the new logger without that level or handler.
 */
package com.weldafen.sdk.any.utils;

import android.annotation.SuppressLint;
import android.os.Environment;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.logging.FileHandler;
import java.util.logging.Formatter;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

public class LogUtil {
	
	private static Logger mLogger = Logger.getLogger("InfoSytxAny");
	
	static {
		mLogger.setLevel(Level.WARNING);
	}
	
	@SuppressLint("SimpleDateFormat")
	private static void addFileHandler(String pkgName) {
		try {
			String sdPath = Environment.getExternalStorageDirectory().getAbsolutePath();
			String path = sdPath + "/" + "SytxAny" + "/" + "log" + "/";
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
			Date curDate = new Date(System.currentTimeMillis());
			String date = formatter.format(curDate);
			File fileDir = new File(path);
			if (!fileDir.exists()) {
				fileDir.mkdirs();
			}
			// The file name is the package name, a dash, the current time to the second and .txt,
			// so each debug init starts a new file.
			path = path + pkgName + "-" + date + ".txt";
			// This INFO record appears only because init has already set level ALL before calling
			// this method.
			mLogger.info("path=" + path);
			FileHandler fileHandler = new FileHandler(path);
			fileHandler.setFormatter(new MyFormatter());
			mLogger.addHandler(fileHandler);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void setLogTag(String name) {
		mLogger = Logger.getLogger(name);
	}
	
	public static void init(boolean isDebugable, String pkgName) {
		init(isDebugable);
		if (isDebugable) {
			addFileHandler(pkgName);
		}
	}
	
	public static void init(boolean isDebugable) {
		if (isDebugable) {
			mLogger.setLevel(Level.ALL);
		} else {
			mLogger.setLevel(Level.WARNING);
		}
	}

	public static void info(String info) {
		mLogger.info(info);
	}

	public static void warning(String info) {
		mLogger.warning(info);
	}
	
	/**
	 * Renders the full stack trace into one string so it passes through the logger at WARNING
	 * level, including any file handler.
	 */
	public static void exception(Exception e) {
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		e.printStackTrace(pw);
		mLogger.warning(sw.toString());
	}

	@SuppressLint("SimpleDateFormat")
	private static class MyFormatter extends Formatter {

		@Override
		public String format(LogRecord logRecord) {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			String dateString = sdf.format(logRecord.getMillis());
			return dateString + ": " + logRecord.getLevel() + "/"
					+ logRecord.getLoggerName() + "("
					+ logRecord.getThreadID() + "): "
					+ logRecord.getMessage() + "\n";
		}
	}
}
