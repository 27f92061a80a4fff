/*
 * Parses the resource description: a version, an optional script, and a map from page names to
 * PageConfig built from a "ui" object whose values are JSON text. findPage does not search this
 * instance. It searches the configuration that SdkContext currently holds, so that configuration
 * must be set with setResourceConfig.
 */
package com.lanravex.mmsdk.model;

import android.text.TextUtils;

import com.lanravex.mmsdk.core.SdkContext;
import com.lanravex.mmsdk.utils.DeviceInfo;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class ResourceConfig extends BaseModel {
    private String version;
    private HashMap<String, PageConfig> pages;
    private String jsScript;

    /**
     * htmlName must not be null. A trailing ".html" is stripped and then added back, so "login"
     * and "login.html" both match the key "login.html", while a key without ".html" never matches.
     */
    public PageConfig findPage(String htmlName) {
        if (htmlName.endsWith(".html")) {
            htmlName = htmlName.substring(0, htmlName.length() - 5);
        }

        PageConfig page = null;
        ResourceConfig resourceConfig = SdkContext.getInstance().getResourceConfig();
        if (!TextUtils.isEmpty(htmlName) && resourceConfig != null && resourceConfig.getPages() != null) {
            for (Map.Entry<String, PageConfig> entry : resourceConfig.getPages().entrySet()) {
                String key = entry.getKey();

                if (key.equals(htmlName + ".html")) {
                    page = entry.getValue();
                }
            }
        }

        return page;
    }

    public HashMap<String, PageConfig> getPages() {
        return this.pages;
    }

    public void parseJson(JSONObject jsonInfo) {
        try {
            version = jsonInfo.getString("version");

            // The script is optional: a missing or bad "js" entry leaves jsScript unchanged and
            // parsing goes on.
            try {
                JSONObject js = new JSONObject(jsonInfo.getString("js"));
                jsScript = js.getString("mmcysdk.js");
            } catch (Exception ex) {
            }

            // "ui" and each of its values are strings that hold JSON, so each one is parsed a
            // second time.
            JSONObject ui = new JSONObject(jsonInfo.getString("ui"));
            pages = new HashMap<>();

            Iterator<String> it = ui.keys();
            while (it.hasNext()) {
                String key = it.next();
                String value = ui.getString(key);
                JSONObject pageJson = new JSONObject(value);
                PageConfig page = new PageConfig();
                int width = pageJson.getInt("width");
                int height = pageJson.getInt("height");
                if(width<0)
                    width = DeviceInfo.getInstance().getScreenWidth();
                if(height<0)
                    height = DeviceInfo.getInstance().getScreenHeight();
                page.setWidth(width);
                page.setHeight(height);
                page.setType(pageJson.getString("type"));
                // Any failure ends parsing silently; pages keeps the entries added so far, or its
                // earlier value if the failure came before the new map was made.
                pages.put(key, page);
            }
        } catch (Exception ex) {
        }
    }
}
