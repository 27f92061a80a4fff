/*
 * Turns the server's menu JSON into menu items for SdkConfig and for the menu polling in
 * SdkSessionManager.
 */
package com.lanravex.mmsdk.model;

import com.lanravex.mmsdk.utils.DeviceInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MenuItem extends BaseModel {
    private int pilotType;
    private String title;
    private String url;
    private int msgCount;
    private int webWidth;
    private int webHeight;
    private int externalWeb;
    private int titleBarStyle;
    private String webUrl;
    private String nextParam;

    /**
     * All or nothing: a JSONException from any element clears the list, so one bad entry yields an
     * empty list rather than a partial one.
     */
    public static ArrayList<MenuItem> parseList(JSONArray jsonInfo) {
        ArrayList<MenuItem> items = new ArrayList<>();
        try {
            for (int i = 0; i < jsonInfo.length(); i++) {
                JSONObject itemObj = (JSONObject) jsonInfo.get(i);
                MenuItem item = new MenuItem();
                item.parseJson(itemObj);
                items.add(item);
            }

        } catch (JSONException e) {
            e.printStackTrace();
            items.clear();
        }

        return items;
    }

    public String getTitle() {
        return title;
    }

    public void setMsgCount(int msgCount) {
        this.msgCount = msgCount;
    }

    /**
     * Every key is required, because getInt and getString throw when a key is missing. A negative
     * width or height is replaced by the screen size: with a webWidth of -1, the screen width is
     * stored.
     */
    public void parseJson(JSONObject jsonInfo) throws JSONException {
        pilotType = jsonInfo.getInt("floatPilotType");
        title = jsonInfo.getString("itemTitle");
        url = jsonInfo.getString("itemUrl");
        msgCount = jsonInfo.getInt("msgCount");
        webWidth = jsonInfo.getInt("webWidth");
        webHeight = jsonInfo.getInt("webHeight");
        if(webWidth<0)
            webWidth = DeviceInfo.getInstance().getScreenWidth();
        if(webHeight<0)
            webHeight = DeviceInfo.getInstance().getScreenHeight();
        externalWeb = jsonInfo.getInt("bExternalWeb");
        titleBarStyle = jsonInfo.getInt("titleBarStyle");
        webUrl = jsonInfo.getString("webUrl");
        nextParam = jsonInfo.getString("nextParam");
    }

    public String getUrl() {
        return url;
    }

    public int getMsgCount() {
        return msgCount;
    }

    public String getWebUrl() {
        return webUrl;
    }
}
