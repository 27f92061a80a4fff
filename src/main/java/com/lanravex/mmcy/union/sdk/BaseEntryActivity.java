/*
 * Activity that receives WeChat open SDK callbacks: on creation it registers itself with
 * WeiXinShareSDK as both context and event handler, and passes each response back there, while
 * incoming requests are ignored.
 */
package com.lanravex.mmcy.union.sdk;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

public class BaseEntryActivity extends Activity implements IWXAPIEventHandler{
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		WeiXinShareSDK.getI().onCreate(this, this);		
	}

	@Override
	public void onReq(BaseReq req) {
		
	}

	@Override
	public void onResp(BaseResp resp) {				
		// The activity goes along so WeiXinShareSDK can finish or use it after handling the
		// result.
		WeiXinShareSDK.getI().onResp(resp, this);
	}
}
