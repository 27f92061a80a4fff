/*
 * Provides static helpers for native code: deleting and creating files and directories after
 * granting read, write and execute permission, looking up a device identifier, and storing or
 * reading a random UUID in a file. The methods share no state; the identifier lookup uses the
 * activity held by ProjectManager.
 */
package org.cocos2dx.toolkit;

import android.Manifest;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.lanravex.base.ProjectManager;
import com.lanravex.base.sdk.BaseActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.util.UUID;

public class NativeConnector
{
	private static final String TAG = "NativeConnector";

	/**
	 * Deletes one file or empty directory; a missing path is ignored.
	 */
	public static void delFilesProcess(final String path)
	{
		File file = new File(path);
		if(file!=null && file.exists())
		{
			file.setExecutable(true);
			file.setWritable(true);
			file.setReadable(true);
			file.delete();
		}
	}
    /**
     * Empties a directory recursively but keeps the directory itself; missing paths and
     * non-directories return at once.
     */
    public static void deleteFilesByDirectory(String directoryPath)
    {
        File directory = new File(directoryPath);
		if(directory==null||!directory.exists()||!directory.isDirectory())
		{
			return;
		}
		directory.setExecutable(true);
		directory.setWritable(true);
		directory.setReadable(true);

        for (File item : directory.listFiles()) 
        {
			// Loops through each file underneath this directory
			if (item.isDirectory()) 
			{
				item.setExecutable(true);
	            item.setWritable(true);
	            item.setReadable(true);
	            
				// Empty the subdirectory recursively before deleting it
				deleteFilesByDirectory(item.getAbsolutePath());
				// The subdirectory is empty by this point, so this delete can succeed.
				item.delete();
			}
			else 
			{
				item.setExecutable(true);
	            item.setWritable(true);
	            item.setReadable(true);
				item.delete();
			}
        }
    }
	public static void makeDir(String path)
	{
		File f = new File(path);
		// Permissions are set only on a newly created directory; an existing one is left
		// unchanged.
		if(!f.exists())
		{
			f.mkdirs();
			f.setExecutable(true);
		    f.setWritable(true);
		    f.setReadable(true);
		}
	}
	/**
	 * Uses the IMEI when READ_PHONE_STATE is granted, then a name-based UUID of the Android ID,
	 * then the build serial; any exception yields an empty string.
	 */
	public static String getLocalUdid(int i)
	{
		if(ProjectManager.getInstance()==null)
			return "";
		try
		{
			BaseActivity activity = ProjectManager.getInstance().getProjectActivity();
			String udid = null;
			//先尝试imei号
			if(activity.checkPermission(Manifest.permission.READ_PHONE_STATE))
			{
				final TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
				udid = tm.getDeviceId();
			}
			if(udid == null)
			{
				String androidId = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
				// A matching Android ID falls back to the serial; a null one throws in getBytes
				// and ends in the outer catch.
				if (!"9774d56d682e549c".equals(androidId))
				{
					try
					{
						udid = UUID.nameUUIDFromBytes(androidId.getBytes("utf8")).toString();
					}
					catch (UnsupportedEncodingException e)
					{
						udid = Build.SERIAL;
					}
				}
				else
				{
					udid = Build.SERIAL;
				}
			}
			//反馈设备唯一id
			return udid;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return "";
		}

	}

	public static String readInstallationFile(File installation) throws IOException 
	{
		RandomAccessFile f = new RandomAccessFile(installation, "r");
		// The whole file is read into one buffer and decoded with the platform default charset.
		byte[] bytes = new byte[(int) f.length()];
		try {
			f.readFully(bytes);
		} finally {
			f.close();
		}
		return new String(bytes);
	}
	
	/**
	 * Overwrites the file with a new random UUID, which readInstallationFile returns as text.
	 */
	public static void writeInstallationFile(File installation) throws IOException 
	{
		FileOutputStream out = new FileOutputStream(installation);
		String id = UUID.randomUUID().toString();
		try {
			out.write(id.getBytes());
		} finally {
			out.close();
		}
	}
}
