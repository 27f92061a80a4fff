/*
 * Singleton entry point that a host app and its game activity drive through their lifecycle. At
 * application attach it loads SDK parameters and metadata and builds proxy application listeners
 * by reflection. Activity init asks for runtime permissions, then runs a one-time startup:
 * location, listener registration, context, and a background fetch of CDN prefixes. Once a prefix
 * request succeeds, it tries a hot-fix dex download, then initializes the plugins and HTTP layer
 * on the main thread and fires onCreate on the activity callbacks. Login, logout, exit and result
 * events fan out to every registered game listener on the main thread.
 */
package com.lanravex.mmcy.union.sdk;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.lanravex.mmcy.union.sdk.base.BaseApi;
import com.lanravex.mmcy.union.sdk.entity.UToken;
import com.lanravex.mmcy.union.sdk.exception.UnionErrorReporter;
import com.lanravex.mmcy.union.sdk.http.UnionHttpDownLoad;
import com.lanravex.mmcy.union.sdk.http.UnionHttpManager;
import com.lanravex.mmcy.union.sdk.http.UnionHttpUtils;
import com.lanravex.mmcy.union.sdk.impl.ActivityCallbackAdapter;
import com.lanravex.mmcy.union.sdk.interfaces.IActivityCallback;
import com.lanravex.mmcy.union.sdk.interfaces.IApplicationListener;
import com.lanravex.mmcy.union.sdk.interfaces.IUnionSDKListener;
import com.lanravex.mmcy.union.sdk.plugin.UnionAnalytics;
import com.lanravex.mmcy.union.sdk.plugin.UnionDownload;
import com.lanravex.mmcy.union.sdk.plugin.UnionPay;
import com.lanravex.mmcy.union.sdk.plugin.UnionPush;
import com.lanravex.mmcy.union.sdk.plugin.UnionShare;
import com.lanravex.mmcy.union.sdk.plugin.UnionTouTiao;
import com.lanravex.mmcy.union.sdk.plugin.UnionUpdata;
import com.lanravex.mmcy.union.sdk.plugin.UnionUser;
import com.lanravex.mmcy.union.sdk.utils.Constants;
import com.lanravex.mmcy.union.sdk.utils.LocationUtils;
import com.lanravex.mmcy.union.sdk.utils.LogUtils;
import com.lanravex.mmcy.union.sdk.utils.PluginFactory;
import com.lanravex.mmcy.union.sdk.utils.SDKParams;
import com.lanravex.mmcy.union.sdk.utils.SDKTools;
import com.lanravex.mmcy.union.sdk.utils.SharePreferenceUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UnionSDK {
    private static final String TAG = UnionSDK.class.getSimpleName();
    /**
     * Lazily created by getInstance; every caller shares this one object, so all fields below are
     * process-wide state.
     */
    private static UnionSDK instance;
    private Application application;

    /**
     * Filled in onAppAttachBaseContext; the getters below fall back to defaults while it is null.
     */
    private SDKParams developInfo;

    private Bundle metaData;

    /**
     * Holds the last successful token only; onAuthResult never overwrites it with a failed one.
     */
    private UToken tokenData = null;

    /**
     * Guard read and set inside the synchronized initGo so the startup sequence runs at most once
     * per process.
     */
    private Boolean isinit = false;

    private IUnionSDKListener mListener;

    private Activity mContext;

    public UnionContext unionContext;

    private AlertDialog dialog;

    /**
     * Permissions checked by check(); any that are denied are requested together under request
     * code 0.
     */
    private String[] permission = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.CALL_PHONE};

    /**
     * Bound to the main looper at construction, so runOnMainThread can post from the prefix and
     * download threads.
     */
    private Handler mainThreadHandler = new Handler(Looper.getMainLooper());

    /**
     * Game listeners; setSDKListener skips nulls and entries that are already present, so one
     * listener added twice is called once.
     */
    private List<IUnionSDKListener> listeners = new ArrayList<IUnionSDKListener>();
    private List<IActivityCallback> activityCallbacks = new ArrayList<IActivityCallback>(1);
    /**
     * Rebuilt from metadata in onAppAttachBaseContext, which clears it first; the other
     * application hooks only iterate it.
     */
    private List<IApplicationListener> applicationListeners = new ArrayList<IApplicationListener>(2);

    private Context appContext;

    /**
     * Returns the base context saved at attach time; the argument is not used.
     */
    public Context getContext(Context context) {
        return appContext;
    }

    public SDKParams getSDKParams() {
        return developInfo;
    }

    public Bundle getMetaData() {
        return metaData;
    }

    /**
     * Reads the value tagged with the given prefix; an empty result gives 0, and a non-numeric one
     * makes Integer.valueOf throw.
     */
    public int getLogicChannel() {
        String channelID = SDKTools.getLogicChannel(application, "MMUNION_");
        return TextUtils.isEmpty(channelID) ? 0 : Integer.valueOf(channelID);
    }

    /**
     * Returns 0 until developInfo is loaded, and 0 is also what getChannelId turns into "0".
     */
    public int getCurrChannel() {
        int cid = 0;
        if (developInfo != null) {
            cid = developInfo.getInt("Union_Channel");
        }
        LogUtils.e(TAG + "-当前游戏渠道号为：" + cid);
        return cid;
    }

    public int getAppID() {
        return developInfo != null && developInfo.contains("Union_APPID") ? developInfo.getInt("Union_APPID") : 0;
    }

    public String getAppKey() {
        return developInfo != null && developInfo.contains("Union_APPKEY") ? developInfo.getString("Union_APPKEY") : "";
    }

    public String getPrefixURL() {
        return developInfo != null && developInfo.contains("Union_Prefix") ? developInfo.getString("Union_Prefix") : null;
    }


    /**
     * -1 marks that no SDK id is configured; getChannelId compares this value against 1 and 28.
     */
    public int getSDKID() {
        return developInfo != null && developInfo.contains("Union_SDK_ID") ? developInfo.getInt("Union_SDK_ID") : -1;
    }

    /**
     * Falls back to "1.1.0" unless the key is present; a finished hot-fix download writes a new
     * value under this key.
     */
    public String getSdkVersion() {
        return developInfo != null && developInfo.contains("Union_SDK_VERSION") ?
                developInfo.getString("Union_SDK_VERSION") : "1.1.0";
    }

    /**
     * SDK ids 1 and 28 take the channel id from the API URL holder, so unionContext must already
     * be set up. Every other id returns the configured channel number as text, for example 105
     * gives "105".
     */
    public String getChannelId() {
        LogUtils.d(TAG + "-cp call getChannelId method");
        String channelId = null;

        final int sdkId = getInstance().getSDKID();
        if (sdkId == 1 || sdkId == 28) {
            channelId = UnionContext.getInstance().getApiUrl().getMmChannalId();
            LogUtils.e("mmChannalId:" + channelId);
        } else {
            int cid = getCurrChannel();
            LogUtils.e("channelId:" + cid);
            channelId = cid + "";
        }
        return channelId;
    }

    private UnionSDK() {
    }

    /**
     * Synchronized so two threads calling at the same moment cannot each create an instance.
     */
    public static synchronized UnionSDK getInstance() {
        if (instance == null) {
            instance = new UnionSDK();
        }
        return instance;
    }


    public void setSDKListener(IUnionSDKListener listener) {
        if (!listeners.contains(listener) && listener != null) {
            listeners.add(listener);
        }
    }

    public void setActivityCallback(IActivityCallback callback) {
        if (!activityCallbacks.contains(callback) && callback != null) {
            activityCallbacks.add(callback);
        }
    }


    /**
     * Runs after onAppAttachBaseContext has filled applicationListeners, so each proxy gets
     * onProxyCreate only after its attach call.
     */
    public void onAppCreate(Application application) {
        this.application = application;
        UnionErrorReporter.init(application);
        for (IApplicationListener lis : applicationListeners) {
            lis.onProxyCreate();
        }
    }

    /**
     * Must run first in the application lifecycle: it loads developInfo and metaData, which
     * everything later reads. Clearing the list first means a repeated attach does not stack up
     * duplicate proxies.
     */
    public void onAppAttachBaseContext(Application application, Context base) {
        this.appContext = base;
        applicationListeners.clear();
        developInfo = PluginFactory.getInstance().getSDKParams(base);
        metaData = PluginFactory.getInstance().getMetaData(base);
        if (metaData.containsKey("UNION_APPLICATION_PROXY_NAME")) {
            String proxyApplicationName = metaData.getString("UNION_APPLICATION_PROXY_NAME");
            // The proxy name is a comma-separated list, for example ".a.X,.b.Y" gives two entries;
            // empty pieces such as the one after a trailing comma are skipped.
            String[] new_application = proxyApplicationName.split(",");
            for (String appname : new_application) {
                Log.e("union", "UNION_APPLICATION_PROXY_NAME:"+appname);
                if (!TextUtils.isEmpty(appname)) {
                    LogUtils.d(TAG + "-add new sdk Application:"
                            + appname);
                    IApplicationListener listener = newApplicationInstance(application, appname);
                    if (listener != null)
                        applicationListeners.add(listener);
                }
            }
        }
        // The game's own application class is added after the SDK proxies, so it receives each
        // forwarded callback last.
        if (metaData.containsKey("UNION_Game_Application")) {
            String UnionApplicationName = metaData.getString("UNION_Game_Application");
            Log.e("union", "UNION_Game_Application:"+UnionApplicationName);
            IApplicationListener listener = newApplicationInstance(application, UnionApplicationName);
            if (listener != null) {
                LogUtils.d(TAG + "-add new game Application:"
                        + UnionApplicationName);
                applicationListeners.add(listener);
            }
        }
        // Attach is forwarded only after the whole list is built, so every proxy sees the same
        // base context.
        for (IApplicationListener lis : applicationListeners) {
            lis.onProxyAttachBaseContext(base);
        }

    }

    public void onTerminate() {
        for (IApplicationListener lis : applicationListeners) {
            lis.onProxyTerminate();
        }
    }

    public void onAppConfigurationChanged(Application application, Configuration configuration) {
        for (IApplicationListener lis : applicationListeners) {
            lis.onProxyConfigurationChanged(configuration);
        }
    }

    /**
     * Builds a proxy through its no-argument constructor. A missing class or a failed constructor
     * prints the stack trace and returns null, and the caller then skips it.
     */
    private IApplicationListener newApplicationInstance(Application application, String UnionApplicationName) {
        if (UnionApplicationName != null && !SDKTools.isNullOrEmpty(UnionApplicationName)) {
            try {
                // A leading dot makes the name relative to the SDK package, for example
                // ".impl.Foo" becomes com.lanravex.mmcy.union.sdk.impl.Foo.
                UnionApplicationName = UnionApplicationName.startsWith(".") ? "com.lanravex.mmcy.union.sdk" + UnionApplicationName : UnionApplicationName;
                Class<?> clazz = Class.forName(UnionApplicationName);
                return (IApplicationListener) clazz.newInstance();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    /**
     * Entry point from the game activity. It stores the activity and listener that the permission
     * flow and later dialogs rely on, and registers a callback that routes permission results into
     * onPermissionResult.
     */
    public void init(Activity context, IUnionSDKListener listener) {
        mContext = context;
        mListener = listener;
        getInstance().setActivityCallback(new ActivityCallbackAdapter() {
            @Override
            public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
                super.onRequestPermissionResult(requestCode, permissions, grantResults);
                onPermissionResult(requestCode, permissions, grantResults);
            }
        });
        check(mContext, mListener);


    }

    /**
     * Collects the permissions still denied. If any are found, it requests them with code 0 and
     * waits for onPermissionResult to continue. Otherwise it starts initialization directly.
     */
    public void check(final Activity context, final IUnionSDKListener listener) {
        final List<String> list = new ArrayList<String>();

        for (int i = 0; i < permission.length; i++) {
            int result = ContextCompat.checkSelfPermission(context, permission[i]);
            Log.e("TAG", "quanxianjieguo:" + result);
            if (result == PackageManager.PERMISSION_DENIED) {
                list.add(permission[i]);
            }
        }
        // Copies the list into an array because requestPermissions takes a String array.
        String permisst[] = new String[list.size()];
        for (int i = 0; i < list.size(); i++) {
            permisst[i] = list.get(i);
        }
        if (permisst.length > 0) {
            ActivityCompat.requestPermissions(context, permisst, 0);
        } else {
            initGo(context, listener);
        }
    }

    /**
     * Order matters: unionContext must be assigned before initPrefix, because the prefix thread
     * reads its CDN paths. The listener must be registered before anything can report a result to
     * it.
     */
    public synchronized void initGo(Activity context, IUnionSDKListener listener) {

        if (isinit == false) {
            isinit = true;
            if (isinit == true) {
                Log.e("TAG", "initGo+++++++++++++++");
                initLBS(context);
                initListener(listener);

                initUnionContext(context);
                initPrefix(context);
            }


        }


    }

    /**
     * Only request code 0, the code used by check(), is handled. Each permission is tagged 0 when
     * granted, 1 when denied with no rationale to show (the user chose not to be asked again), and
     * 2 when denied with a rationale available.
     */
    public void onPermissionResult(int requestCode, String permissions[], int[] grantResults) {

        Map<Integer, Integer> map = new HashMap<>();
        switch (requestCode) {
            case 0: {

                // An empty result array, such as a cancelled request, starts with isok false and
                // isRequest true, so it leads to the retry dialog.
                boolean isok = grantResults.length > 0;
                boolean isSetting = false;
                boolean isRequest = !isok;

                for (int i = 0; i < grantResults.length; i++) {
                    Log.e("TAG", "权限：" + permissions[i] + "----结果：" + grantResults[i]);
                    if ((grantResults.length > 0) && (grantResults[i] == PackageManager.PERMISSION_GRANTED)) {
                        Log.e("TAG", permissions[i] + ":权限允许");
                        map.put(i, 0);

                    } else if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                        if (!ActivityCompat.shouldShowRequestPermissionRationale(mContext, permissions[i])) {
                            map.put(i, 1);
                        } else {
                            Log.e("TAG", "权限拒绝");
                            map.put(i, 2);
                        }
                    }
                }
                // Any nonzero tag clears isok. For example, four permissions tagged 0, 0, 1, 2 set
                // both isSetting and isRequest, and the retry prompt below wins over the settings
                // prompt.
                for (Integer temp : map.keySet()) {
                    int tag = map.get(temp);
                    if (tag != 0) {
                        isok = false;
                        if (tag == 1) {
                            isSetting = true;
                        } else if (tag == 2) {
                            isRequest = true;
                        }
                    }
                }
                Log.e("TAG", "isok:" + isok);
                if (isok) {
                    initGo(mContext, mListener);
                } else {
                    // 根据不同响应情况给用户提示
                    if (isRequest) {
                        showAlertDialog(0, "获取权限", "权限拒绝会导致无法正常使用，请重新获取权限");
                    } else if (isSetting) {
                        showAlertDialog(1, "跳转", "您勾选了拒绝权限不在提醒，导致无法正常使用，请跳转到设置页面开启权限");
                    }
                }
                break;
            }
        }
    }


    /**
     * Type 0 asks again by re-running check(); type 1 opens the app's settings page and then ends
     * the process. Any earlier dialog is dismissed first, so only one prompt is on screen. The
     * dialog cannot be cancelled, so the user must press the button.
     */
    public void showAlertDialog(final int type, final String buttonContent, final String message) {
        if (dialog != null) {
            dialog.dismiss();
            dialog.cancel();
        }
        dialog = new AlertDialog.Builder(mContext, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
                .setMessage(message)
                .setPositiveButton(buttonContent, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int whichButton) {
                        if (type == 0) {
                            dialog.setCancelable(true);
                            dialog.dismiss();
                            check(mContext, mListener);
                        } else if (type == 1) {
                            Intent intent = getAppDetailSettingIntent(mContext);
                            mContext.startActivity(intent);
                            System.exit(0);
                        }
                    }
                })
                .create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();


    }


    /**
     * On API 9 and later it opens the system app-details screen for this package. Older versions
     * launch the settings app's details activity with the package name as an extra. NEW_TASK is
     * set because the caller may not be an activity.
     */
    public Intent getAppDetailSettingIntent(Context context) {
        Intent localIntent = new Intent();
        localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= 9) {
            localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            localIntent.setData(Uri.fromParts("package", context.getPackageName(), null));
        } else if (Build.VERSION.SDK_INT <= 8) {
            localIntent.setAction(Intent.ACTION_VIEW);
            localIntent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
            localIntent.putExtra("com.android.settings.ApplicationPkgName", context.getPackageName());
        }
        return localIntent;
    }


    /**
     * type is a one-element array used as an out-parameter: a 200 response writes 200 into it so
     * initPrefix can stop trying paths. islast controls whether a failure shows the retry dialog.
     */
    private void getPrefix(final Activity context, String url, final int type[], final boolean islast) {
        UnionHttpManager.getI().requestPrefix(url, new UnionHttpUtils.ReqCallBack() {
            @Override
            public void onReqSuccess(int code, String result) {
                // Responses other than 200 do nothing here: no prefixes are set and plugins are
                // not initialized.
                if (code == 200) {

                    type[0] = code;

                    if (!TextUtils.isEmpty(result)) {

                        try {
                            LogUtils.e("cdn请求结果:" + result);
                            JSONObject jsonObject = new JSONObject(result);
                            JSONArray jsonArray = jsonObject.getJSONArray("csdk");
                            JSONArray mjsonArray = jsonObject.getJSONArray("msdk");

                            // The response must hold both "csdk" and "msdk" arrays; a missing one
                            // throws JSONException and takes the catch path.
                            String[] cdkprefixs = new String[jsonArray.length()];
                            String[] mdkprefixs = new String[mjsonArray.length()];
                            for (int i = 0; i < jsonArray.length(); i++) {
                                String prefix = jsonArray.getString(i);

                                if (!prefix.endsWith("/")) {
                                    prefix = prefix + "/";
                                }
                                cdkprefixs[i] = prefix;
                            }
                            Constants.cSdkPrefix = cdkprefixs;

                            for (int i = 0; i < mjsonArray.length(); i++) {
                                String prefix = mjsonArray.getString(i);

                                if (!prefix.endsWith("/")) {
                                    prefix = prefix + "/";
                                }
                                // msdk prefixes are stored Base64-encoded, after the slash is
                                // added.
                                prefix = Base64.encodeToString(prefix.getBytes(), Base64.DEFAULT);
                                mdkprefixs[i] = prefix;
                            }
                            Constants.mmSdkPrefix = mdkprefixs;
                            // 依次尝试各前缀请求热更新，直到返回 100 为止
                            for (int i = 0; i < cdkprefixs.length; i++) {
                                UnionContext.getInstance().getApiUrl().setAllPrefix(cdkprefixs[i]);
                                int type[] = {0};
                                initDownLoadFixDex(context, type);
                                if (type[0] == 100) {
                                    break;
                                }
                            }
                        } catch (JSONException e) {

                            e.printStackTrace();

                            // When the response cannot be parsed, a fixed base URL is installed,
                            // and the hot-fix check runs once with no out-parameter.
                            UnionContext.getInstance().getApiUrl().setAllPrefix("https://api.fallback.example/");
                            initDownLoadFixDex(context, null);
                        }

                    } else {
                        initDownLoadFixDex(context, null);

                    }
                    // Whichever branch ran above, a 200 response ends here. Plugins are loaded
                    // before the HTTP layer is initialized and before the activity callbacks'
                    // onCreate, all on the main thread.
                    getInstance().runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            initPlugin(context);
                            initRequest();
                            onCreate();
                        }
                    });

                }
            }

            @Override
            public void onReqFailed(int code, String errorMsg) {
                UnionSDK.getInstance().runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // Only a failure of the last CDN path shows the dialog. Its retry button
                        // restarts the whole sequence through initPrefix.
                        if (islast) {
                            AlertDialog dialog = new AlertDialog.Builder(context, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
                                    .setMessage("网络异常请稍后再试")
                                    .setPositiveButton("重试", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int whichButton) {
                                            initPrefix(context);
                                            dialog.dismiss();
                                        }
                                    })
                                    .create();

                            dialog.setCanceledOnTouchOutside(false);
                            dialog.show();
                        }
                    }
                });
            }
        });

    }

    /**
     * Runs on a new thread and tries each configured CDN path in order. For every path except the
     * last, islast is false, so a failed earlier path stays silent.
     */
    public void initPrefix(final Activity context) {
        new Thread() {
            @Override
            public void run() {
                String[] prefix_path = unionContext.getApiUrl().getCDNRequestPath();//多个服务器地址
                for (int i = 0; i < prefix_path.length; i++) {
                    Log.e("UNION", "请求前缀线程的id：" + Thread.currentThread().getId());
                    int type[] = {0};
                    String path = prefix_path[i];
                    LogUtils.e(i + "--请求前缀--" + path);
                    if (i == (prefix_path.length - 1)) {
                        getPrefix(context, path, type, true);
                    } else {
                        getPrefix(context, path, type, false);
                    }
                    // The loop ends early when getPrefix has written 200 into the array before
                    // returning; otherwise it moves to the next path.
                    if (type[0] == 200) {
                        LogUtils.e("CDN请求域名都成功了");
                        return;
                    }

                }
                LogUtils.e("CDN请求域名都失败了");
            }
        }.start();


    }

    /**
     * Hot update is skipped below API 21. Otherwise it asks the hot-fix endpoint under the current
     * API base, passing type through so the HTTP layer can report a status back.
     */
    public void initDownLoadFixDex(Context base, int type[]) {
        if (Build.VERSION.SDK_INT < 21) {
            LogUtils.e("小于21不能热更");
        } else {
            LogUtils.e("大于等于21可以热更");
            String path = UnionContext.getInstance().getApiUrl().getFixUpdata();
            UnionHttpManager.getI().hotFixRequest(path, type, new OnFixCallBack() {
                @Override
                public void download(String url, final String newVer) {
                    // The dex file goes into the app-private "odex" directory and is named with
                    // the current time in milliseconds, so each download gets a distinct file.
                    File dexfiles = base.getDir("odex", Context.MODE_PRIVATE);
                    final File file = new File(dexfiles.getAbsoluteFile(), System.currentTimeMillis() + ".dex");
                    UnionHttpDownLoad.downLoad(url, file, new UnionHttpDownLoad.Callback() {
                        @Override
                        public void success() {

                            LogUtils.e(".dex文件下载完成");
                            // The new version is applied to the in-memory params and saved to
                            // shared preferences only after the download succeeds; a failed
                            // download leaves the version unchanged.
                            getSDKParams().put("Union_SDK_VERSION", newVer);
                            new SharePreferenceUtils().saveCsdkVersion("Union_SDK_VERSION", newVer);
                        }

                        @Override
                        public void faile() {
                            LogUtils.e(".dex文件下载失败");

                        }
                    });
                }

                @Override
                public void requestFailed() {

                }
            });
        }
    }

    /**
     * Callback used by hotFixRequest: download receives the file URL and its version, and
     * requestFailed is called when the check itself fails.
     */
    public interface OnFixCallBack {

        void download(String url, String newVer);

        void requestFailed();
    }


    private void initLBS(Activity context) {
        new LocationUtils().initLbs(context);
    }

    /**
     * The listener is added before the null check, so it is the one that receives code 2 when
     * application attach did not load developInfo.
     */
    public void initListener(IUnionSDKListener listener) {
        setSDKListener(listener);
        if (developInfo == null) {
            onResult(2, "application init failed");
            return;
        }


    }

    public void initUnionContext(Activity context) {
        unionContext = UnionContext.getInstance();
    }

    /**
     * Creates each plugin singleton in a fixed order after the plugin info has been loaded; only
     * the last one is given the activity.
     */
    public void initPlugin(Activity context) {
        PluginFactory.getInstance().loadPluginInfo(context);

        UnionUser.getInstance().init();

        UnionPay.getInstance().init();

        UnionPush.getInstance().init();

        UnionShare.getInstance().init();

        UnionAnalytics.getInstance().init();

        UnionDownload.getInstance().init();

        UnionUpdata.getInstance().init();

        UnionTouTiao.getInstance().init(context);
    }

    public void initRequest() {
        UnionHttpManager.getI().initRequest();
    }

    /**
     * Posts to the main looper, so the runnable always runs later, even when the caller is already
     * on the main thread. The activity's runOnUiThread is used only if no handler exists.
     */
    public void runOnMainThread(Runnable runnable) {
        if (mainThreadHandler != null) {
            mainThreadHandler.post(runnable);
        } else if (mContext != null) {
            mContext.runOnUiThread(runnable);
        }
    }

    /**
     * Sends the channel login result to the union server; the server's answer comes back through
     * onAuthResult.
     */
    public void onLoginResult(final String result) {
        LogUtils.d(TAG + "-lianyu sdk login success,send token to union server");
        UnionHttpManager.getI().loginRequest(result);
    }

    /**
     * A token that is not successful is dropped, so the game hears nothing and tokenData keeps its
     * previous value.
     */
    public void onAuthResult(final UToken token) {
        getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (token.isSuc()) {
                    tokenData = token;
                    for (IUnionSDKListener listener : listeners) {
                        LogUtils.d(TAG + "-union sdk login success,callback userinfo to game");
                        listener.onLoginResult(token);
                    }
                }
            }
        });
    }

    /**
     * Posts one runnable per listener, so each listener's call is queued separately on the main
     * thread.
     */
    public void onSwitchAccount() {
        for (IUnionSDKListener listener : listeners) {
            getInstance().runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    listener.onSwitchAccount();
                }
            });
        }
    }

    /**
     * Switching with a payload goes through the same server login path as a normal login.
     */
    public void onSwitchAccount(String param) {
        onLoginResult(param);
    }

    public void onLogout(String msg) {
        for (IUnionSDKListener listener : listeners) {
            getInstance().runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    LogUtils.d(TAG + "-callback game to logout:" + msg);
                    listener.onLogout(msg);
                }
            });
        }
    }

    public void onExit() {
        for (IUnionSDKListener listener : listeners) {
            getInstance().runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    LogUtils.d(TAG + "-callback game to exit");
                    listener.onExit();
                }
            });
        }
    }

    /**
     * Also used by initListener to report failed startup with code 2.
     */
    public void onResult(final int code, String msg) {
        for (final IUnionSDKListener listener : listeners) {
            getInstance().runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    LogUtils.d(TAG + "-" + msg);
                    listener.onResult(code, msg);
                }
            });
        }
    }

    public void onCreate() {
        if (activityCallbacks != null) {
            for (IActivityCallback callback : activityCallbacks) {
                callback.onCreate();
            }
        }
    }

    public void onStart() {
        if (activityCallbacks != null) {
            for (IActivityCallback callback : activityCallbacks) {
                callback.onStart();
            }
        }
    }

    public void onPause() {
        if (activityCallbacks != null) {
            for (IActivityCallback callback : activityCallbacks) {
                callback.onPause();
            }
        }
    }

    public void onResume() {
        if (activityCallbacks != null) {
            for (IActivityCallback callback : activityCallbacks) {
                callback.onResume();
            }
        }
    }

    public void onNewIntent(Intent newIntent) {
        if (activityCallbacks != null) {
            for (IActivityCallback callback : activityCallbacks) {
                callback.onNewIntent(newIntent);
            }
        }
    }

    public void onStop() {
        if (activityCallbacks != null) {
            for (IActivityCallback callback : activityCallbacks) {
                callback.onStop();
            }
        }
    }

    public void onDestroy() {
        if (activityCallbacks != null) {
            for (IActivityCallback callback : activityCallbacks) {
                callback.onDestroy();
            }
        }
    }

    public void onRestart() {
        if (activityCallbacks != null) {
            for (IActivityCallback callback : activityCallbacks) {
                callback.onRestart();
            }
        }
    }

    /**
     * The activity result goes to BaseApi first, so its payment handling sees the result before
     * the registered callbacks.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        BaseApi.getBaseApi().onSwitchMSDKPay(requestCode, resultCode, data);
        if (activityCallbacks != null) {
            for (IActivityCallback callback : activityCallbacks) {
                callback.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    public void onBackPressed() {
        if (activityCallbacks != null) {
            for (IActivityCallback callback : activityCallbacks) {
                callback.onBackPressed();
            }
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        if (activityCallbacks != null) {
            for (IActivityCallback callback : activityCallbacks) {
                callback.onConfigurationChanged(newConfig);
            }
        }
    }

    /**
     * The adapter registered in init() is one of these callbacks, and it routes the result into
     * onPermissionResult.
     */
    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        if (activityCallbacks != null) {
            for (IActivityCallback callback : activityCallbacks) {
                callback.onRequestPermissionResult(requestCode, permissions, grantResults);
            }
        }
    }

    public Application getApplication() {
        return application;
    }

    public UToken getUToken() {
        return tokenData;
    }

    /**
     * Returns the activity given to init(); it is null before init() runs.
     */
    public Activity getContext() {
        return mContext;
    }

    public UnionContext getUnionContext() {
        return unionContext;
    }

    public void setUnionContext(UnionContext unionContext) {
        this.unionContext = unionContext;
    }
}
