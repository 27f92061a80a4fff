package com.lanravex.mmsdk.publicapi.interfaces;

import java.util.Map;

/**
 * 返回通道配置信息的回调接口
 */

public interface ChanelInfoListener {
    /**
     * 第三方通道实现的接口，返回三方通道的参数
     */
    void channelInfo(Map<String, String> info);
}
