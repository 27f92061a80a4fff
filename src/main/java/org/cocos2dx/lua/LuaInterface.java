/*
 * Static entry points that take plain strings and ints and turn them into Android operations:
 * copying, deleting and counting files, writing QR images, saving to the photo album, launching
 * installs, calls and SMS, clipboard access, notifications and alarms, device and network
 * readings, and forwarding login, pay and share requests to ProjectManager's SDK object or to
 * InvokeSDKMethod. Many methods first fetch the current BaseActivity from ProjectManager and
 * return a failure value when it is null. They then ask that activity's checkPermission before
 * touching storage or telephony. Results come back as int codes, booleans or strings, and many
 * exceptions are caught and printed. Work that needs the UI thread is posted with runOnUiThread,
 * and getClipboard blocks its caller until that posted work finishes.
 */
package org.cocos2dx.lua;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.telephony.PhoneNumberUtils;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.lanravex.base.BootReceiver;
import com.lanravex.base.ProjectManager;
import com.lanravex.base.sdk.BaseActivity;
import com.lanravex.base.systools.CommonUtil;
import com.lanravex.base.systools.SysTools;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class LuaInterface {
	
	private static final String TAG = "LuaInterface";
	
	/**
	 * Both fields start at zero, so the first getNetSpeed reading is measured against time zero of
	 * System.currentTimeMillis rather than against an earlier call.
	 */
	private static long lastTimeStamp = 0;//网络信息
	private static long lastTotalRxBytes = 0;//网络信息
	/**
	 * Only overwritten when a clip with non-null text is read, so an empty clipboard makes
	 * getClipboard return the text from an earlier call.
	 */
	private static String clipboardText = "";//剪切板文本
	/**
	 * Reported to callers as the apiVer entry of getAppInfo.
	 */
	private static String API_VER = "2.73.00"; 
	
	public static native boolean nativeIsLandScape();
	public static native boolean nativeIsDebug();

	/**
	 * This and the next three methods have empty bodies, so calls are accepted and ignored.
	 */
	public static void buglyCrash(final String str)
	{
	}
	
	public static void buglySetUserId(final String userId){
	}
	
	public static void buglySetChannel(final String str){
	}
	
	public static void buglyLog(final int i,final String tag,final String str){
	}

	/**
	 * Returns 0 on success and 1 when there is no activity or any IOException occurs while reading
	 * the asset or writing the target.
	 */
	public static int CopyAssertFile(String assetName,String path)
	{
		int ret_val = 1;
		
		BaseActivity context = ProjectManager.getInstance().getProjectActivity();
		if(context == null)
			return ret_val;
		
		try {
			InputStream input = context.getAssets().open(assetName);
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] chunk = new byte[1024];
			int count;
			// read returns -1 at the end of the asset, which ends the loop; the whole asset is
			// buffered in memory before anything is written.
			while ((count = input.read(chunk)) > 0) {
				bytes.write(chunk, 0, count);
			}
			byte[] buffer = bytes.toByteArray();
			input.close();
			
			File f = new File(path);
			// Parent directories are only created when the target is missing, because an existing
			// target already has its parent; mkdirs builds every missing level.
			if(!f.exists()){
				File parentDir = new File(f.getParent());
				if(!parentDir.exists()){
					parentDir.mkdirs();
				}
			}
			
			// FileOutputStream truncates an existing target, so the asset content replaces it
			// completely.
			FileOutputStream out = new FileOutputStream(f);
			out.write(buffer);
			out.close();
			
			ret_val = 0;
		} catch (IOException e) {
		}
		return ret_val;	
	} 
	
	/**
	 * Returns 1 only when there is no activity or an exception is thrown; a failed permission
	 * check still returns 0 without starting anything.
	 */
	public static int OpenFile(String path, String action, String type)
	{
		int ret_val = 1;
		BaseActivity context = ProjectManager.getInstance().getProjectActivity();
		
		if(context == null)
			return ret_val;
		
		try {

			if (context.checkPermission("android.permission.REQUEST_INSTALL_PACKAGES")) {
				// Uri.fromFile produces a file: URI, which is paired with the caller's MIME type
				// and intent action.
				Uri uri = Uri.fromFile( new File(path));
				Intent intent = new Intent(action);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setDataAndType(uri, type);
				context.startActivity(intent);
			}
			
			ret_val = 0;
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		
		return ret_val;	
	}
	

	/**
	 * Fetches the activity without a null check and does all the file and intent work inside a
	 * Runnable posted to the UI thread.
	 */
	public static void updateApp(final String file){
		final BaseActivity context = ProjectManager.getInstance().getProjectActivity();
		
		context.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
		            // setReadable and setExecutable with ownerOnly false widen access to every
		            // user, so the installer can read the APK and reach it through its directory.
		            File apkDir = new File(String.valueOf(CommonUtil.GetDir(file)));
		            apkDir.setReadable(true, false);
		            apkDir.setExecutable(true, false);
		            File apkFile = new File(file);
		            apkFile.setReadable(true, false);
		            
		            int status = 0;
		            if(status == 0){
		            	// ACTION_VIEW with the package-archive MIME type hands the file to the
		            	// system installer; NEW_TASK lets it start as its own task.
		            	Intent install = new Intent(Intent.ACTION_VIEW);
		            	install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		            	install.setDataAndType(Uri.fromFile(new File(file)),"application/vnd.android.package-archive");
		            	context.startActivity(install);
		            }else{
		            	Log.i(TAG,"Install Apk Fail status is: " + status);
		            }
		        } catch (Exception e) {
		            e.printStackTrace();
		        }  
	        }
		});
	}
	
	/**
	 * Does nothing when there is no activity or the storage permission is not granted; mkdirs also
	 * creates any missing parents.
	 */
	public static void makeDir(String name){
		BaseActivity context = ProjectManager.getInstance().getProjectActivity();
		
		if(context == null)
			return;
		
		if (context.checkPermission("android.permission.WRITE_EXTERNAL_STORAGE")) {
			File f = new File(name);
			if(!f.exists()){
				f.mkdirs();
			}
		}
	}
	/**
	 * Copies rather than moves: the source file stays in place. Returns 1 only when copyFile
	 * succeeds, otherwise 0.
	 */
	public static int fileRename(String beforePath,String afterPath) {
		BaseActivity context = ProjectManager.getInstance().getProjectActivity();
		int ret = 0;
		
		if(context == null)
			return ret;
		
		if (context.checkPermission("android.permission.WRITE_EXTERNAL_STORAGE")) {
			File f = new File(afterPath);
			// Removing an existing target first means copyFile always writes a fresh file.
			if(f.exists()){
				f.delete();
			}
			
			if(copyFile(beforePath,afterPath)){
				ret = 1;
			}
			
		}
		return ret;
	}
	 
	/**
	 * Recursively copies the directory tree under oldPath into newPath, streaming each regular
	 * file through a 5 KB buffer.
	 */
	public static void copyFolder(String oldPath, String newPath) { 
		BaseActivity context = ProjectManager.getInstance().getProjectActivity();
		
		if(context == null)
			return;
		 
    	 if (context.checkPermission("android.permission.WRITE_EXTERNAL_STORAGE")) { 
	     try { 
	    		 (new File(newPath)).mkdirs(); //如果文件夹不存在 则建立新文件夹    
	    		 File oldDir=new File(oldPath);
				 String[] names=oldDir.list();
				 File temp=null;

				 for (int i = 0; i < names.length; i++) {
					// Joins the child name without doubling the separator when oldPath already
					// ends with one.
					if(oldPath.endsWith(File.separator)){
						temp=new File(oldPath+names[i]);
					}
					else{
						temp=new File(oldPath+File.separator+names[i]);
					}

					if(temp.isFile()){
						FileInputStream input = new FileInputStream(temp);
						FileOutputStream output = new FileOutputStream(newPath + "/" +
								temp.getName());
						byte[] buffer = new byte[1024 * 5];
						int len;
						while ( (len = input.read(buffer)) != -1) {
							output.write(buffer, 0, len);
						}
						output.flush();
						output.close();
						input.close();
					}
					if(temp.isDirectory()){//如果是子文件夹
						// Each recursive call fetches the activity and checks the permission
						// again, and catches its own exceptions, so a failure in one subfolder
						// stops only that subtree.
						copyFolder(oldPath+ "/"+names[i],newPath+ "/"+names[i]);
					}
				}
	       } 
	       catch (Exception e) { 
	    	   e.printStackTrace();
	      } 
    	 } 
	 }
	 
	/**
	 * Unlike the other helpers it checks no permission; the mkdirs result is ignored and the File
	 * is returned either way.
	 */
	public static File createDir(String dirPath) {
		File dir = new File(dirPath);

		if (!LuaInterface.isExist(dir)) {
			dir.mkdirs();
		}

		return dir;
	}
	
	/**
	 * On IOException the error is logged and the File is still returned, so the caller may receive
	 * a path that does not exist.
	 */
	public static File createFile(String dirPath, String fileName){
		File dir = createDir(dirPath);
		File file = new File(dir, fileName);

		if (!LuaInterface.isExist(file)) {
			try {
				file.createNewFile();
			} catch (IOException e) {
				Log.e(TAG, "创建文件出错：" + e.toString());
				e.printStackTrace();
			}
		}
	
		return file;

	}
	
	
	public static boolean isExist(File file) {
		return file.exists();
	}
	
	/**
	 * Decodes the image at savePath and inserts it into MediaStore; returns true when this
	 * finishes without an exception.
	 */
	@SuppressLint("InlinedApi")
	public static boolean saveToPhotosAlbum(String savePath,String name) 
	{	   
		BaseActivity  context = ProjectManager.getInstance().getProjectActivity();
		
		if(context == null)
			return false;
		
		boolean ret = false;
		
		if (context.checkPermission("android.permission.WRITE_EXTERNAL_STORAGE")) { 
			try {
	            // Builds the DCIM/Camera directory path on external storage with a trailing
	            // separator.
	            String sSaveDir = Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_DCIM + File.separator + "Camera" + File.separator;
	            Bitmap bmp = BitmapFactory.decodeFile(savePath);
	            File SaveFile = new File(sSaveDir, name);
	            String sFileName = SaveFile.toString();
	            
	            // The file at sSaveDir/name is not written here; that full path is used as the
	            // inserted image's title and as the path handed to the media scanner.
	            MediaStore.Images.Media.insertImage(context.getContentResolver(), bmp, sFileName, null);
	            // KitKat and later scan the path through MediaScannerConnection; older versions
	            // broadcast ACTION_MEDIA_SCANNER_SCAN_FILE instead.
	            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
	            	MediaScannerConnection.scanFile(context, new String[]{SaveFile.getAbsolutePath()}, null, null);
	            } else {
	            	Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,Uri.fromFile(SaveFile));
	            	context.sendBroadcast(intent);
	            }
	            ret= true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}		
		return ret;
	}
	
	/**
	 * Deletes depth first: files through deleteFile, subfolders by recursion, then the now-empty
	 * directory itself. Example: a/ holding f1 and sub/f2 removes f1, then f2 and sub, then a.
	 */
	public static boolean deleteDir(String path) {
		BaseActivity context = ProjectManager.getInstance().getProjectActivity();
		
		if(context == null)
			return false;	
		
		boolean flag = false;
		
		if (context.checkPermission("android.permission.WRITE_EXTERNAL_STORAGE")) { 
			if (!path.endsWith(File.separator)) {
				path = path + File.separator;
			}
			
			File dirFile = new File(path);
			
			// A missing path or a plain file returns false here; deleteFolder handles plain files.
			if (!dirFile.exists() || !dirFile.isDirectory()) {
				return false;
			}
			
			flag = true;
			File[] files = dirFile.listFiles();
			
			for (int i = 0; i < files.length; i++) {
				if (files[i].isFile()) {
					flag = deleteFile(files[i].getAbsolutePath());
					// Stops at the first entry that cannot be deleted, so entries already removed
					// stay removed and the rest remain.
					if (!flag) {
						break;
					}
				} else {
					flag = deleteDir(files[i].getAbsolutePath());
					if (!flag) {
						break;
					}
				}
			}
			
			if (!flag)  return false;
			
			if (dirFile.delete()) {
				return true;
			} else {
				return false;
			}
		}
		
		return flag;
	}
	

	/**
	 * Returns true only when the path is an existing regular file and delete succeeds; directories
	 * and missing paths give false.
	 */
	public static boolean deleteFile(String filePath) {
		BaseActivity context = ProjectManager.getInstance().getProjectActivity();
		if(context == null)
			return false;	
		
		boolean flag = false;
		if (context.checkPermission("android.permission.WRITE_EXTERNAL_STORAGE")) { 
			File file = new File(filePath);
			if (file.isFile() && isExist(file)) {
				flag = file.delete();
			}
		}
		return flag;
	}
	
	/**
	 * Dispatches to deleteFile for a plain file or deleteDir for a directory; a missing path
	 * returns false.
	 */
	public static boolean deleteFolder(String path)
	{
		BaseActivity context = ProjectManager.getInstance().getProjectActivity();
		if(context == null)
			return false;	
		
		boolean flag = false;
		
		if (context.checkPermission("android.permission.WRITE_EXTERNAL_STORAGE")) { 
			File folder = new File(path);
			if(folder.exists()){
				if(folder.isFile()){
					flag = deleteFile(path);
				}else{
					flag = deleteDir(path);
				}
			}
		}
		return flag;
	}
	
	/**
	 * Counts only regular files directly inside the directory. Example: three files plus a
	 * subfolder holding five files gives 3; a missing path or no permission gives 0.
	 */
	public static int getFileCount(String path) {
		BaseActivity context = ProjectManager.getInstance().getProjectActivity();
		
		int count = 0;
		
		if (context != null && context.checkPermission("android.permission.WRITE_EXTERNAL_STORAGE")) {
			if (!path.endsWith(File.separator)) {
				path = path + File.separator;
			}
			
			File dirFile = new File(path);
			
			if (dirFile.exists() && dirFile.isDirectory()) {
				File[] files = dirFile.listFiles();
				for (int i = 0; i < files.length; i++) {
					if (files[i].isFile()) {
						count++;
					}
				}
			}
		}
		return count;
	}
	

	/**
	 * Encodes content as a size-by-size QR code with ZXing, renders it into an ARGB bitmap and
	 * writes it to path/name; returns false if encoding or writing fails.
	 */
	public static boolean createQRCode(String content,String name,String path,int size)
	{
		BaseActivity context = ProjectManager.getInstance().getProjectActivity();
		
		if(context == null)
			return false;
		
		boolean flag = false;
		
		if (context.checkPermission("android.permission.WRITE_EXTERNAL_STORAGE")) {
			try {
				// Starts true so that only a caught exception in either try block turns the result
				// false.
				flag = true;
				Hashtable<EncodeHintType, String> hints = new Hashtable<EncodeHintType, String>();
				// 设置字符转码
				hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
				BitMatrix bitMatrix = new MultiFormatWriter().encode(content,
						BarcodeFormat.QR_CODE, size, size, hints);
				int width = bitMatrix.getWidth();
				int height = bitMatrix.getHeight();
				// Pixels are stored row by row at y * width + x; for width 200, pixel (3, 2) lands
				// at index 403.
				int[] pixels = new int[width * height];
				for (int y = 0; y < height; y++) {
					for (int x = 0; x < width; x++) {
						if (bitMatrix.get(x, y)) {
							// Set modules become opaque black and clear ones opaque white.
							pixels[y * width + x] = 0xff000000;
						} else {
							pixels[y * width + x] = 0xffffffff;
						}
					}
				}
				Bitmap bitmap = Bitmap
						.createBitmap(width, height, Bitmap.Config.ARGB_8888);
				bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
				
				//写到指定文件
				File file = new File(path,name);
				if(file.exists())
				{
					file.delete();
				}
				
				try {
					FileOutputStream out = new FileOutputStream(file);
					// The match is case-sensitive, so a name ending in "PNG" is saved as JPEG;
					// quality 100 applies to both formats.
					if(name.endsWith("png")){
						bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
					}else{
						bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
					}
					out.flush();
					out.close();
				} catch (Exception e) {
					e.printStackTrace();
					flag = false;
				}
				
			} catch (Exception e) {
				flag = false;
			}
		}
		return flag;
	}
	
	/**
	 * Returns false when there is no activity, no permission, the source is missing or any
	 * exception occurs; the parent of newPath must already exist.
	 */
	public static boolean copyFile(String oldPath, String newPath) {
		BaseActivity context = ProjectManager.getInstance().getProjectActivity();
		
		if(context == null)
			return false;
		
		boolean ret_val = false;
		
		if (context.checkPermission("android.permission.WRITE_EXTERNAL_STORAGE")) { 
			InputStream inStream = null;
			FileOutputStream fs = null;
			try {
				File file = new File(oldPath);
				if (!file.exists()) {
					return false;
				}
				
				inStream = new FileInputStream(oldPath);
				fs = new FileOutputStream(newPath);
				// available() is 0 for an empty file, which would make read() return 0 forever
				byte[] buffer = new byte[Math.max(inStream.available(), 1024)];
				int byteread = 0;
				while ((byteread = inStream.read(buffer)) != -1) {
					fs.write(buffer, 0, byteread);
				}
				inStream.close();
				fs.close();

				ret_val = true;
			} catch (Exception e) {
				e.printStackTrace();
				
			} finally {
				try {
					if(null != inStream)
						inStream.close();
					
					if(null != fs)
						fs.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			} 
		} 
		
		return ret_val;
	}
	
    /**
     * This method and the next two pass straight through to the activity with no null check.
     */
    public static void doUpload(String url,String path, String sResume){
    	ProjectManager.getInstance().getProjectActivity().doUpload(url, path, sResume);       
    }
    
    public static void doPhoto(String url,String sResume){  	
        ProjectManager.getInstance().getProjectActivity().doPhoto(url,sResume);        
    }
    
    public static void doCamera(String url,String sResume){
        ProjectManager.getInstance().getProjectActivity().doCamera(url,sResume);  	
    }
        
    /**
     * The restart request is only sent while an activity exists.
     */
    public static void doReStartGame(){
        if (ProjectManager.getInstance().getProjectActivity() != null )
            ProjectManager.InvokeSDKMethod("DoRestart", "");
    }
    
    /**
     * The title view is added on the UI thread; the activity is fetched again inside run rather
     * than reusing the captured one.
     */
    public static void setScreenTopAndBottomView(final int height,final int iBG, final String sTop,final String sBottom) {
    	final BaseActivity context = ProjectManager.getInstance().getProjectActivity();
    	context.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ProjectManager.getInstance().getProjectActivity().AddTitleView(height,iBG,sTop,sBottom);
			}
    	});
    }
    
    /**
     * Returns 0 after forwarding. The second argument selects the login variant: empty here, "0"
     * for tourist and "1" for normal.
     */
    public static int showThirdLoginDialog() {
    	ProjectManager.InvokeSDKMethod("SDKLogin", "");
    	return 0;
    }
    
    public static int showTouristLoginDialog() {
    	ProjectManager.InvokeSDKMethod("SDKLogin","0");
    	return 0;
    }
    
	public static int showNormalLoginDialog() {
		ProjectManager.InvokeSDKMethod("SDKLogin","1");
		return 0;
	}
	
	public static int showQQLoginDialog()
	{
		ProjectManager.InvokeSDKMethod("QQLogin","");
		return 0;
	}
    
	public static int showWXLoginDialog() {
		ProjectManager.InvokeSDKMethod("WXLogin","");
		return 0;
	}
    
    /**
     * Only logs and returns 0; no login is started.
     */
    public static int showWeiBoLoginDialog() {
    	Log.i(TAG,"========showWeiBoLoginDialog=====");
    	return 0;
    }
    
	/**
	 * Returns whatever the SDK's WXCheck reports.
	 */
	public static int checkWeChatCanPay()
	{
		return ProjectManager.getInstance().getSDK().WXCheck();
	}
	
	/**
	 * ACTION_CALL dials at once without showing a dialer; nothing happens without an activity or
	 * the CALL_PHONE permission, and exceptions are printed.
	 */
	public static void doCall(String number) {
		try {
			BaseActivity context = ProjectManager.getInstance().getProjectActivity();
			if(context != null){
				
				if (context.checkPermission("android.permission.CALL_PHONE")) {
					Intent callIntent = new Intent("android.intent.action.CALL");
					callIntent.setData(Uri.parse("tel:"+number));
					context.startActivity(callIntent);
				} 
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void sendSMS(String number,String content,int iType)
	{
		try {
			BaseActivity context = ProjectManager.getInstance().getProjectActivity();
			if(context != null){
				if (context.checkPermission("android.permission.SEND_SMS")) {
					// Type 0 opens a messaging app with the body prefilled, but only when the
					// number passes isGlobalPhoneNumber; any other type sends directly through
					// SmsManager without that check.
					if(iType == 0){
						if(PhoneNumberUtils.isGlobalPhoneNumber(number)){
							Intent sendIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"+number));
							sendIntent.putExtra("sms_body", content);
							context.startActivity(sendIntent);
						}
					}else{
						SmsManager smsManager = SmsManager.getDefault();  
						smsManager.sendTextMessage(number, null, content, null, null);
					}
					
				}
				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
    /**
     * Targets the settings app's WirelessSettings screen by explicit component; setAction replaces
     * the "/" action given to the constructor, and the request code is 0.
     */
    public static void openSetting()
    {
        Activity context = ProjectManager.getInstance().getProjectActivity();
        if (context != null )
        {
    		Intent intent = new Intent("/");
            ComponentName cn = new ComponentName("com.android.settings", "com.android.settings.WirelessSettings");
            intent.setComponent(cn);
            intent.setAction("android.intent.action.VIEW");
            context.startActivityForResult(intent, 0);
        }
    }
    
    public static float getPitch()
    { 
    	// Returns 0 when ProjectManager has no instance.
    	if( ProjectManager.getInstance() == null ) return 0.f;
        return ProjectManager.getInstance().getPitch();
    }
    
	/**
	 * Tries the device id first, then the subscriber id, and returns an empty string when neither
	 * is available, the permission is missing or an exception is thrown; a null activity also ends
	 * in the catch.
	 */
	public static String getDeviceId()
	{
		String deviceid = "";

		if( ProjectManager.getInstance() == null ) return deviceid;
	    try {
	    	BaseActivity context = ProjectManager.getInstance().getProjectActivity();

	        if ( context.checkPermission("android.permission.READ_PHONE_STATE")) {
	    		TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);

	    		if( telephonyManager.getDeviceId() != null ) { 
	    			deviceid = telephonyManager.getDeviceId();
	    		}else if( telephonyManager.getSubscriberId() != null ) { 
	    			deviceid = telephonyManager.getSubscriberId();
	    		}
			}
	    	
	    } catch (Exception e) {
			e.printStackTrace();
		}
        return deviceid;
	}
	
	/**
	 * True only when an active network exists and is both connected and in the CONNECTED state.
	 */
	public static boolean isConnected(Context context) {
		ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivity != null) {
			NetworkInfo info = connectivity.getActiveNetworkInfo();
			if (info != null && info.isConnected()
					&& info.getState() == NetworkInfo.State.CONNECTED) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Reports external storage as usable only when the activity exists, the write permission is
	 * granted and the state is MEDIA_MOUNTED.
	 */
	public static boolean isSDCardEnable() {
		BaseActivity context = ProjectManager.getInstance().getProjectActivity();
		
		if(context ==null)  return false;
		if (context.checkPermission("android.permission.WRITE_EXTERNAL_STORAGE")) {
			return Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED);
		}
		return false;
	}
	
	public static final String GetAppPackPath() {
		return SysTools.GetAppPackPath();	
	}
	
	public static final String GetAppPath() {
		return SysTools.GetAppPath();
	}
	
	public static final String GetSystemClock()
	{
		return SysTools.GetSystemClock();
	}
	
	/**
	 * Same directory as getSDCardPath but without the trailing separator.
	 */
	public static String getExStorage()
	{
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}

	public static String getSDCardPath() {
		return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
	}
	
	/**
	 * cancelAll removes every notification this app has posted.
	 */
	public static void cancelNotification()
	{
        BaseActivity context = ProjectManager.getInstance().getProjectActivity();
        if (context != null )
        {
	    	// 取消通知
			NotificationManager mNotificationManager = (NotificationManager) 
					context.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
			mNotificationManager.cancelAll();
        }
	}
    
	/**
	 * Schedules a repeating wake-up broadcast to BootReceiver every given number of minutes, the
	 * first one interval from now.
	 */
	@SuppressLint("NewApi") 
	public static void setNotification(int minutes)
	{
        BaseActivity context = ProjectManager.getInstance().getProjectActivity();
        if (context != null )
        {
        	cancelNotification();
        	
        	// Converts minutes to milliseconds: 30 gives 1,800,000. The int holds values up to
        	// 35791 minutes.
        	int triggerAtTime = 60 * minutes * 1000;		    	
        	Intent intent = new Intent(context, BootReceiver.class); 
        	intent.setAction("com.lanravex.TIME_TICK");
        	intent.setPackage(context.getPackageName());			
        	// Request code 0 with the same action and package means a later call gets a matching
        	// PendingIntent, and setRepeating cancels the earlier alarm for it before setting the
        	// new one.
        	PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent,0);	    	
        	long firstime = SystemClock.elapsedRealtime();
        	firstime += triggerAtTime;
        	AlarmManager am = (AlarmManager) context.getApplicationContext().getSystemService(Context.ALARM_SERVICE);

        	// ELAPSED_REALTIME_WAKEUP counts from boot, including sleep, and wakes the device when
        	// the alarm fires.
        	am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, firstime, triggerAtTime, sender); 
        }
	}

	/**
	 * Returns the absolute RSSI as a string, so an RSSI of -55 gives "55" and larger numbers mean
	 * weaker signal; "100" means no activity or no connection info.
	 */
	public static String getWifiRsii() {
		
		BaseActivity context = ProjectManager.getInstance().getProjectActivity();
		if(context == null)
			return "100";
		
		WifiManager wifiManager = (WifiManager) context.getSystemService(
				Context.WIFI_SERVICE);
		if (wifiManager != null && wifiManager.getConnectionInfo() != null)
			return String.valueOf(Math.abs(wifiManager.getConnectionInfo().getRssi()));
		else
			return "100";
	}
	
	
	/**
	 * Returns 32 lowercase hex characters, or null when hashing fails, including for a null input;
	 * getBytes uses the platform default charset.
	 */
	public static String getMD5(String val) {
		String result = null;
		final char[] HEX_DIGITS = { '0', '1', '2', '3', '4', '5', '6', '7',
				'8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			digest.update(val.getBytes());
			byte[] bytes = digest.digest();
			char[] chars = new char[32];
			for (int i = 0, index = 0; i < bytes.length; i++) {
				byte b = bytes[i];
				// The byte is widened to int with sign extension, so the mask keeps only the high
				// nibble: 0xA7 becomes 'a', then b & 0xF gives '7', producing "a7".
				chars[index++] = HEX_DIGITS[b >>> 4 & 0xF];
				chars[index++] = HEX_DIGITS[b & 0xF];
			}
			result = new String(chars);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}


	/**
	 * Returns 0 after handing the JSON to the SDK, whatever the payment outcome.
	 */
	public static int doWXPay(String json){   
		ProjectManager.getInstance().getSDK().WXPay(json);   
		return 0;
	}

	/**
	 * This setter and the Ali and Union ones below store the URL in a static field of
	 * ProjectManager and return 0.
	 */
	public static int setWechatPayUrl(String url)
	{
		ProjectManager.WX_URL_01 = url;
		return 0;
	}

	/**
	 * Posted to the UI thread: puts the text on the clipboard as a plain clip without a label,
	 * then shows a long toast.
	 */
	public static void copyToClipboard(final String copy_text){
		final BaseActivity context = ProjectManager.getInstance().getProjectActivity();
		
		context.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
				ClipData clip = ClipData.newPlainText(null, copy_text);
				clipboard.setPrimaryClip(clip);
				Toast.makeText(context, "复制成功!", Toast.LENGTH_LONG).show();
			}
		});
	}
	/**
	 * Returns 1, unlike the other forwarding methods, which return 0.
	 */
	public static int doWXShare(String shareInfo){

        ProjectManager.InvokeSDKMethod("WXShare", shareInfo);
        return 1;
	}

	public static int doPayUnion(String tn) {
		Log.i(TAG, "========doPayUnion=====");
		ProjectManager.InvokeSDKMethod("UNPay", tn);
		return 0;
	}
	
	public static int doPayAliApp(String payinfo) {
		Log.i(TAG, "doPayAliApp");
		ProjectManager.getInstance().getSDK().AliPay(payinfo);
		return 0;
	}
	
	/**
	 * Does nothing and returns 0.
	 */
	public static int doPayAliH5(String payinfo) {
		return 0;
	}
	
	public static int setAliPayUrl(String payinfo)
	{
		ProjectManager.ALI_URL_01 = payinfo;
		return 0;
	}
	
	public static int setUnionPayUrl(String payinfo)
	{
		ProjectManager.TN_URL_01 = payinfo;
		return 0;
	}
	
	public static String getNetSpeed() {   
		long curTotalRxBytes = SysTools.getTotalRxBytes();   
		long curTimeStamp = System.currentTimeMillis();   
		// Bytes received per second since the previous call: 500,000 bytes over 2,000 ms gives
		// 250,000; integer division drops the remainder.
		long speed = ((curTotalRxBytes - lastTotalRxBytes) * 1000 / (curTimeStamp - lastTimeStamp));   
		lastTimeStamp = curTimeStamp;   
		lastTotalRxBytes = curTotalRxBytes;  
		return String.valueOf(speed);   
	}
   
	public static String getClipboard() {   
		final BaseActivity context = ProjectManager.getInstance().getProjectActivity();
		// The clipboard is read on the UI thread; a call from the GL thread waits for it.
		final CountDownLatch read = new CountDownLatch(1);
		// When called on the UI thread itself, runOnUiThread runs the task at once, so the latch
		// is already released before await.
		context.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);  
				ClipData clip = clipboard.getPrimaryClip();  
				
				if(clip != null){  
					// Only the first item of the clip is read.
					ClipData.Item item = clip.getItemAt(0);   
					if(item != null && item.getText() != null){  
						clipboardText = item.getText().toString();   
					}  
				} 
				read.countDown();
			}
		});
		try {
			// If the wait is interrupted, the method returns whatever clipboardText held before.
			read.await();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		return clipboardText;   
	}
      
	public static String getCurrentNetType() {   
		return SysTools.getCurrentNetType();   
	}
	
	public static String getBattery(){
		return String.valueOf(ProjectManager.getInstance().getBattery());
	} 
	
	/**
	 * Packs package, version, device model, brand and API level into JSON through
	 * CommonUtil.packJson; returns an empty string on any exception.
	 */
	public static String getAppInfo() {
		if (ProjectManager.getInstance() == null) return "";
		
		BaseActivity _context = ProjectManager.getInstance().getProjectActivity();
		
		PackageManager pm = _context.getPackageManager();
		try {
			String teleModel = Build.MODEL;
			String teleDev = Build.BRAND == null ? "" : Build.BRAND;
			// Build.VERSION.SDK is the API level as a string.
			String teleSystem = android.os.Build.VERSION.SDK;

			PackageInfo pi = pm.getPackageInfo(_context.getApplication()
					.getPackageName(), 0);
			String appName = pi.applicationInfo.loadLabel(pm).toString();
			String version = pi.versionName;
			String packname = pi.applicationInfo.packageName;
			Map<String, String> result = new HashMap<String, String>();
			result.put("apiVer", API_VER);
			result.put("appVer", version);
			result.put("appName", appName);
			result.put("packageName", packname);
			result.put("mobileType", teleModel);
			result.put("osVersion", teleSystem);
			result.put("mobildBrand", teleDev);
			// The macAddr entry holds the value from getLocalIpAddress.
			result.put("macAddr", ProjectManager.getInstance().getLocalIpAddress());
			return CommonUtil.packJson(result);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}
    
	public static void doSDKHandle(String method,String param) {
		Log.i(TAG, "===========doSdkhandle method is: " + method);
		ProjectManager.InvokeSDKMethod(method, param);
	}
	
    /**
     * Returns 1, 2 or 3 for the first SDK check that holds, in that order, and 0 when none holds
     * or ProjectManager has no instance.
     */
    public static int IsThirdSDK() {

        if(ProjectManager.getInstance() == null)
            return 0;

    	int ret = 0;
        if (ProjectManager.getInstance() != null ) {
            if (ProjectManager.getInstance().getSDK().IsThirdSDK()) {
                ret = 1;
            }
            else if (ProjectManager.getInstance().getSDK().IsMMSDK()) {
                ret = 2;
            }
            else if (ProjectManager.getInstance().getSDK().IsMMChanel()) {
                ret = 3;
            }
        }
        return ret;
    }


	/**
	 * This and the following methods have empty bodies; xgGetToken returns an empty string.
	 */
	public static void xgRegisterPush() {
	}

	public static void xgUnregisterPush() {
	}

	public static void xgAddAccount(String name) {
	}
	public static void xgDelAccount(String name) {
	}
	public static void xgAddTags(String name) {
	}
	public static void xgDelTag(String name) {
	}
	public static void xgDelTags(String name) {
	}
	public static void xgCleanTags() {
	}
	public static void xgLocalNotification(String title, String content, String time, String data, String key) {
	}
	public static String xgGetToken() {
		return "";
	}
	public static void xgCancelAllNotifaction() {
	}

	/**
	 * Replaces files/update/res/so/libcocos2dlua.so with the file at soPath by rename, then
	 * deletes the file at apkPath; the results of delete and renameTo are ignored.
	 */
	public static void soFilesProcess(Activity context,String soPath,String apkPath){
		String updateSoPath = context.getFilesDir().getPath() + "/update/" + "res/so/" +"libcocos2dlua.so";
		File updateSoFile = new File(updateSoPath);
		updateSoFile.delete();

		File soFile = new File(soPath);
		soFile.renameTo(updateSoFile);

		File apkFile = new File(apkPath);
		apkFile.delete();
	}

	/**
	 * Extracts lib/armeabi/libcocos2dlua.so from the installed APK into files/update/res/so/; the
	 * permission is checked on the project activity while paths come from the passed context.
	 */
	@SuppressLint("NewApi")
	public static void copyApkSoProcess(Activity context) {
		BaseActivity _context = ProjectManager.getInstance().getProjectActivity();
		
		if(_context == null)
			return;
		
		if (_context.checkPermission("android.permission.WRITE_EXTERNAL_STORAGE")) { 
			try {
				String appPath = context.getFilesDir().getPath();
				String soPath = appPath + "/update/" + "res/so/" +"libcocos2dlua.so";
				ZipFile apkFile = new ZipFile(context.getApplicationInfo().sourceDir);
				ZipEntry  resource = apkFile.getEntry("lib/armeabi/libcocos2dlua.so");
				// A missing entry throws, and that exception is caught and printed below, so
				// nothing is written.
				if (resource == null)
				{
					throw (new Exception("Unable to find file in apk:" +    "lib/armeabi/libcocos2dlua.so"));
				}

				InputStream instream = apkFile.getInputStream(resource);
				// The directory must exist before FileOutputStream opens the target, since the
				// stream does not create parents; makeDir checks the activity and permission
				// again.
				makeDir(appPath + "/update/res/so/");
				FileOutputStream fos = new FileOutputStream(soPath);

				byte[] buffer = new byte[1024];  
				int count = 0; 
				while ((count = instream.read(buffer)) > 0) { 
					fos.write(buffer, 0, count); 
				} 
				fos.flush();
				fos.close();
				instream.close();
				apkFile.close();
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}
}
