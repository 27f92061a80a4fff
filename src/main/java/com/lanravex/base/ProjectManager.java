/*
 * A process-wide static hub that holds the current activity, a list of ProjectBase modules and a
 * Handler. ProjectManager.onCreate must run first, because getInstance, the handler and the module
 * list stay null until then. Each lifecycle callback, and each handled Message, is passed to every
 * module in list order: SysTools first, then the SDK if one was created. InvokeSDKMethod turns a
 * method name into a message id through the SDK and queues it on the handler, which routes it back
 * through handleMessage to all modules.
 */
package com.lanravex.base;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.lanravex.base.sdk.BaseActivity;
import com.lanravex.base.sdk.BaseSdk;
import com.lanravex.base.systools.SysTools;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

public class ProjectManager implements Handler.Callback {
	private static final String TAG = "ProjectManager";
    public static final String ACTION_TIMER = "com.lanravex.TIME_TICK";

	public static final String prepath="/update";
	
	public static String WX_URL_01 = "http://pay.example:8002/api/weixinpay/appconsume.php";
	public static String ALI_URL_01 = "http://pay.example:8002/api/alipay/appconsume.php";
	public static String TN_URL_01 = "http://pay.example:8002/api/unionpay/appconsume.php";

	private static List<ProjectBase> m_project_list = null;
	private static ProjectManager m_instance= null;
	private static Handler m_handler = null;
    /**
     * Holds the latest accelerometer value that BaseActivity's listener writes.
     */
    private static float pitch = 0;
    /**
     * Holds the battery percentage that BootReceiver writes.
     */
    private static float battery = 0.f;
    private static String hostIPAdress = "0.0.0.0";

	private static BaseActivity m_activity = null;
	private static ProjectBase m_systool = null;
	private static BaseSdk m_sdk = null;

	private ProjectManager(){
	}

	/**
	 * This needs onCreate to have built both m_sdk and m_handler. Delivery is asynchronous, and
	 * every module receives the message, so each module must filter by msg.what.
	 */
	public static final void InvokeSDKMethod(String methodName,String value)
	{
		Log.i(TAG, "ThirdPlatManager InvokeSDKMethod is: " + methodName);
		Message msg = new Message();
		msg.what = m_sdk.GetMethodID(methodName);
		msg.obj = value;
		m_handler.sendMessage(msg);
	}

	public static Handler getHandler()
	{
		return m_handler;
	}

	public static ProjectManager getInstance(){
		return m_instance;
	}

    /**
     * This may run more than once. The instance, handler, SysTools and SDK are kept from the first
     * call, so they stay tied to the first activity while m_activity is replaced, and every
     * module's onCreate runs again on each call.
     */
    public static void onCreate(final BaseActivity activity, Class<?> sdk){
    	m_activity = activity;
        if(m_instance == null){
        	m_instance = new ProjectManager();
        }         

    	if(m_project_list == null){
    		m_project_list = new ArrayList<ProjectBase>();
    	}   	
    	
    	if(m_handler == null){ 
    		// With no Looper argument, the Handler binds to the calling thread's Looper, so queued
    		// messages are handled on that thread.
    		m_handler = new Handler(m_instance);
    	}

    	if(m_systool == null){
    		m_systool = new SysTools(m_activity);
    	}

    	// This check keeps a repeated onCreate from adding SysTools a second time.
    	if(!m_project_list.contains(m_systool)){
    		m_project_list.add(m_systool);
    	}

		if(m_sdk == null && sdk!=null){
			try{
				@SuppressWarnings("unchecked")
				Constructor<BaseSdk> constructor = (Constructor<BaseSdk>) sdk.getConstructor(BaseActivity.class);
				m_sdk = constructor.newInstance(m_activity);
				m_project_list.add(m_sdk);
			}
			catch (Exception e)
			{
				Log.e(TAG,"create sdk fail ,sdk name is :"+sdk.getName());
				e.printStackTrace();
			}
		}

        // The address is read only here, so it does not follow later network changes.
        hostIPAdress = SysTools.getHostIpAddress();
    	
		for(ProjectBase project : m_project_list){
			project.onCreate();
		}              
    }
    
	@Override
	public boolean handleMessage(Message msg) {		
		Log.i(TAG, "=========HandleMessage========");
		for(ProjectBase project : m_project_list){
			project.handleMessage(msg);
		}
		// Returning false lets the Handler fall through to its own handleMessage after the modules
		// have run.
		return false;
	}
	 
	public void onActivityResult(int requestCode, int resultCode, Intent data){
		for(ProjectBase project : m_project_list){
			project.onActivityResult(requestCode, resultCode, data);
		}	
	}

	public void onConfigurationChanged(Configuration newConfig){
		for(ProjectBase project : m_project_list){
			project.onConfigurationChanged(newConfig);
		}	
	}

	public void onDestroy(){
		for(ProjectBase project : m_project_list){
			project.onDestroy();
		}	
	}

	public void onNewIntent(Intent intent){
		for(ProjectBase project : m_project_list){
			project.onNewIntent(intent);
		}	
	}

	public void onPause(){
		for(ProjectBase project : m_project_list){
			project.onPause();
		}	
	}

	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){
		for(ProjectBase project : m_project_list){
			project.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	public void onRestart(){
		for(ProjectBase project : m_project_list){
			project.onRestart();
		}	
	}

	public void onResume(){
		for(ProjectBase project : m_project_list){
			project.onResume();
		}	
	}

	public void onStart(){
		for(ProjectBase project : m_project_list){
			project.onStart();
		}	
	}

	public void onStop(){
		for(ProjectBase project : m_project_list){
			project.onStop();
		}	
	}

    public void setBattery(float _battery){
        battery = _battery;
    }

    public float getBattery(){
        return battery;
    }

    public void setPitch(float _pitch){
        pitch = _pitch;
    }

    public float getPitch(){
        return pitch;
    }

    public BaseActivity getProjectActivity(){
		return m_activity;
	}

	public BaseSdk getSDK(){
		return m_sdk;
	}

    public String getLocalIpAddress() {
        // A null address is reported as an empty string.
        return hostIPAdress == null ? "" : hostIPAdress;
    }

}
