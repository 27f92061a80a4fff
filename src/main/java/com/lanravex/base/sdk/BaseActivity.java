/*
 * A Cocos2dx activity base that passes each lifecycle callback on to ProjectManager's modules. It
 * feeds accelerometer readings into ProjectManager and sends battery and connectivity broadcasts
 * through BootReceiver. Upload, image-pick and connectivity events are wrapped in Messages and
 * given directly to ProjectManager.handleMessage, on the caller's thread rather than through the
 * handler. It also loads the native game library after an MD5 check, requests permissions with
 * retries, and overlays image bars on the frame layout. Every call through
 * ProjectManager.getInstance() assumes ProjectManager.onCreate has already run.
 */
package com.lanravex.base.sdk;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lanravex.base.BootReceiver;
import com.lanravex.base.ProjectManager;
import com.lanravex.base.systools.CommonUtil;
import com.lanravex.base.systools.SysTools;

import java.io.File;
import java.io.FileInputStream;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lua.LuaInterface;

public class BaseActivity extends Cocos2dxActivity implements UploadUtil.OnUploadProcessListener {
    private static final String TAG = "BaseActivity";

    SensorManager sensorManager = null;
    private IntentFilter intentFilter = null;
    private BootReceiver receiver = null;

    final SensorEventListener accelerometerListener = new SensorEventListener() {   
        public void onSensorChanged(SensorEvent sensorEvent) {
            if (sensorEvent.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
                // values[1] is the raw y-axis acceleration in m/s², stored without any conversion
                // to an angle.
                float pitch = sensorEvent.values[1];
                ProjectManager.getInstance().setPitch(pitch);
            }
        }
        public void onAccuracyChanged(Sensor sensor, int accuracy) {   
        	Log.i(TAG, "=========onAccuracyChanged=========");
        }   
    }; 

    @Override
    public void onUploadProcess(int uploadSize) {}

    @Override
    public void initUpload(int fileSize) {}

    @Override
    public void onUploadDone(int responseCode, String message) {
        // This call is synchronous, so modules run on whatever thread reports the upload result.
        Message msg = Message.obtain();
        msg.what = BaseSdk.IMG_UPLOAD_FINISH;
        msg.obj = message;
        ProjectManager.getInstance().handleMessage(msg);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
    	super.onActivityResult(requestCode, resultCode, data);
    	ProjectManager.getInstance().onActivityResult(requestCode, resultCode, data);
        ImagePicker.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig){
        super.onConfigurationChanged(newConfig);
        ProjectManager.getInstance().onConfigurationChanged(newConfig);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState){
    	Log.i(TAG, "BaseActivity OnCreate");
    	super.onCreate(savedInstanceState);
        sensorManager = (SensorManager)getSystemService(SENSOR_SERVICE);
        Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        sensorManager.registerListener(
                accelerometerListener, sensor,
                SensorManager.SENSOR_DELAY_GAME);

        // ACTION_BATTERY_CHANGED is a sticky broadcast, so the receiver gets the current level as
        // soon as it is registered.
        intentFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        receiver = new BootReceiver();
        registerReceiver(receiver, intentFilter);
        IntentFilter netFilter=new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        // The same receiver is registered with two filters, and the single unregisterReceiver in
        // onDestroy removes both registrations.
        registerReceiver(receiver,netFilter);
        ImagePicker.getInstance().init(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(receiver != null)
        {
            unregisterReceiver(receiver);
            receiver = null;
        }
        // The modules are torn down after the receiver is gone, so no broadcast reaches them
        // during onDestroy.
        ProjectManager.getInstance().onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent){
        // Modules see the new intent before setIntent, so getIntent() inside them still returns
        // the previous one.
        ProjectManager.getInstance().onNewIntent(intent);
        super.onNewIntent(intent);
        setIntent(intent);
    }
    
    @Override
    protected void onPause(){
        super.onPause();    
        ProjectManager.getInstance().onPause();
    }

    @Override
    @SuppressLint("Override")
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){
        // Permission results are passed only to the modules.
        ProjectManager.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
 
    @Override
    protected void onRestart(){
        super.onRestart();
        sensorManager.registerListener(accelerometerListener, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_GAME); // onStop unregistered it
        ProjectManager.getInstance().onRestart();
    }
    
    @Override
    protected void onResume(){
        super.onResume();
        ProjectManager.getInstance().onResume();
    }
    
    @Override
    protected void onStart(){
        super.onStart();
        ProjectManager.getInstance().onStart();
    }
    
    @Override
    protected void onStop(){
        super.onStop();
        // Sensor updates stop while the activity is hidden. onRestart registers the listener
        // again, so the two calls must stay paired.
        sensorManager.unregisterListener(accelerometerListener);
        ProjectManager.getInstance().onStop();
    }

    public boolean checkPermission(String permission){
        // The default request code is 8888, and the settings toast is shown if permission is still
        // refused.
        return checkPermission(permission,8888,true);
    }

    /**
     * This calls checkAndApplyPermissionActivity up to 10 times and stops once it returns true. If
     * the third call passes, the fourth pass of the loop breaks. If every call fails, there are 10
     * attempts and then the toast, when openSetting is set.
     */
    public boolean checkPermission(String permission,int code,boolean openSetting){
        boolean passed = false;
        int count = 10;
        while (count-- > 0){
            if (!passed) {
                passed = PermissionUtil.checkAndApplyPermissionActivity(this, new String[]{permission},code);
            }else{
                break;
            }
        }
        if (passed==false && openSetting) {
            PermissionUtil.showPermissionsToast(this,new String[]{permission});
        }
        return passed;
    }

    public void doLoadSo() {
        String fileRoot = getFilesDir().getPath();
        // With prepath "/update", the paths resolve to <filesDir>/update/res/so/libgamemd5 and
        // <filesDir>/update/res/so/libcocos2dlua.so.
        String md5Path = fileRoot +ProjectManager.prepath+"/res/so/libgamemd5";
        String gamePath = fileRoot +ProjectManager.prepath+ "/res/so/libcocos2dlua.so";
        File md5File = new File(md5Path);
        File soFile = new File(gamePath);

        boolean verify = false;
        if (!soFile.exists()) {
            LuaInterface.copyApkSoProcess(this);
        }
        // This is set only when neither file exists even after copying, and it skips the
        // delete-and-copy step below.
        if (!soFile.exists() && !md5File.exists()) {
            verify = true;
        }
        // compare the library's MD5 with the checksum stored next to it
        if (soFile.exists() && md5File.exists() && md5File.isFile()) {
            try {
                // Both sides are trimmed and uppercased, so letter case and a trailing newline in
                // the stored checksum do not affect the comparison.
                String soFileMd5 = SysTools.getFileMD5String(soFile).trim().toUpperCase();
                FileInputStream fis = new FileInputStream(md5File);
                byte[] buffer = new byte[1024];
                StringBuffer sb = new StringBuffer();
                int len;
                while ((len = fis.read(buffer)) > 0) {
                    // Bytes are decoded with the platform default charset, which is enough for the
                    // ASCII hex of a checksum.
                    sb.append(new String(buffer, 0, len));
                    buffer = new byte[1024];
                }
                fis.close();
                String storedMd5 = sb.toString().trim().toUpperCase();
                if (storedMd5.equals(soFileMd5)) {
                    Log.i("XNan", "md5 verify success!");
                    verify = true;
                } else {
                    Log.i("XNan", "md5 verify fail!");
                }
            } catch (Exception e) {
                Log.e("Error", "Verify md5 fail for libgame.so");
            }
        }
        // Reached on a mismatch, on a read error, or when the library exists but its checksum file
        // does not. Both files are removed and copied again from the APK without a second check.
        if (!verify) {
            soFile.delete();
            md5File.delete();
            LuaInterface.copyApkSoProcess(this);
        }
        // System.load needs an absolute path and throws UnsatisfiedLinkError if the library is not
        // there.
        System.load(gamePath);
    }

    public void doUpload(String url, String filePath, String fileKey) {
        // The stored project activity is used here instead of this, so the upload is tied to
        // whatever activity ProjectManager last recorded.
        UploadUtil.getInstance().uploadFile(ProjectManager.getInstance().getProjectActivity(), url, filePath, fileKey);
    }

    public void onConnectivityChanged(int connectType){
        Message msg = Message.obtain();
        msg.what = BaseSdk.CONNECTIVITY_CHANGE;
        // The int is boxed to an Integer, so modules must cast obj back.
        msg.obj = connectType;
        ProjectManager.getInstance().handleMessage(msg);
    }

    public void doCamera(String instance,String path) {
        try {
            if(checkPermission(Manifest.permission.CAMERA)) {
                ImagePicker.getInstance().openCamera(instance, path);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public void doPhoto(String instance,String path) {
        try {
            // Opening the photo picker is also gated on the CAMERA permission.
            if(checkPermission(Manifest.permission.CAMERA)) {
            ImagePicker.getInstance().openPhoto(instance, path);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public void onImageSaved(String inImagePath)
    {
        Message msg = Message.obtain();
        msg.what = BaseSdk.IMG_PICK_FINISH;
        msg.obj = inImagePath;
        ProjectManager.getInstance().handleMessage(msg);
    }

    /**
     * Adds two full-size vertical layouts over the Cocos2dx frame. The top one holds an image of
     * the given height at the top edge, and the bottom one holds an image pushed down by
     * bottomMargin. For example, height 100 and bottomMargin 1820 on a 1920-pixel-tall frame place
     * the bars at 0–100 and 1820–1920.
     */
    public void AddTitleView(int height,int bottomMargin,String topAsset,String bottomAsset) {
        LinearLayout.LayoutParams topParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,height);
        topParams.topMargin=0;
        LinearLayout.LayoutParams bottomParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,height);
        bottomParams.topMargin=bottomMargin;

        LinearLayout topLayout=new LinearLayout(this);
        topLayout.setOrientation(LinearLayout.VERTICAL);
        topLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT));
        LinearLayout bottomLayout=new LinearLayout(this);
        bottomLayout.setOrientation(LinearLayout.VERTICAL);
        bottomLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT));

        ImageView topView = new ImageView(this);
        topView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        topView.setAdjustViewBounds(true);
        // The opaque gray fills the bar wherever FIT_CENTER leaves space around the image.
        topView.setBackgroundColor(0xFF777777);
        topView.setImageBitmap(CommonUtil.getImageFromAssetsFile(this, topAsset));
        topView.setLayoutParams(topParams);

        ImageView bottomView= new ImageView(this);
        bottomView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        bottomView.setAdjustViewBounds(true);
        bottomView.setBackgroundColor(0xFF777777);
        bottomView.setImageBitmap(CommonUtil.getImageFromAssetsFile(this, bottomAsset));
        bottomView.setLayoutParams(bottomParams);

        topLayout.addView(topView);
        bottomLayout.addView(bottomView);
        // FrameLayout draws later children above earlier ones, so these bars sit over the game
        // view added before them.
        mFrameLayout.addView(topLayout);
        mFrameLayout.addView(bottomLayout);
    }
}
