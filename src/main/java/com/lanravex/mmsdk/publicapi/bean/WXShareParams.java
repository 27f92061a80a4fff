/*
 * Holds a WeChat share request behind getters: the kind of share, its target, an image, a link,
 * and a title and body text.
 */
package com.lanravex.mmsdk.publicapi.bean;

import android.graphics.Bitmap;

/**
 * 微信分享参数: shareType 0 图片, 1 链接; shareTo 1 朋友圈, 其它为会话
 */
public class WXShareParams {
    /**
     * An unset int field is 0, so a fresh object asks for a picture share sent to a chat.
     */
    private int shareType;
    private int shareTo;
    private Bitmap bitmap;
    private String url;
    private String title;
    private String content;

    public int getShareType() {
        return shareType;
    }

    public int getShareTo() {
        return shareTo;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
