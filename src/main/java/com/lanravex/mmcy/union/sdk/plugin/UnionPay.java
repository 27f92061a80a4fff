/*
 * Keeps one shared instance holding the pay plugin that PluginFactory makes on init, along with
 * the latest payment's params. pay only stores those params and sends the order request to the
 * server; the pay plugin is not called here. A second pay replaces the stored params.
 */
package com.lanravex.mmcy.union.sdk.plugin;

import com.lanravex.mmcy.union.sdk.entity.PayParams;
import com.lanravex.mmcy.union.sdk.http.UnionHttpManager;
import com.lanravex.mmcy.union.sdk.interfaces.IPay;
import com.lanravex.mmcy.union.sdk.utils.PluginFactory;

/**
 * The game's entry to payment: the union server gives the order, then the channel's pay plugin pays it.
 */
public class UnionPay {
    private static UnionPay instance;
    private IPay payPlugin;
    private PayParams payParams;

    private UnionPay() {
    }

    public static synchronized UnionPay getInstance() {
        if (instance == null) {
            instance = new UnionPay();
        }
        return instance;
    }

    public void init() {
        // The cast throws at init if the factory returns an object that isn't an IPay.
        payPlugin = (IPay) PluginFactory.getInstance().initPlugin(PluginFactory.PLUGIN_PAY);
    }

    public IPay getPayPlugin() {
        return payPlugin;
    }

    public PayParams getPayParams() {
        return payParams;
    }

    public void pay(PayParams params) {
        payParams = params;
        UnionHttpManager.getI().getOrderRequest(params);
    }
}
