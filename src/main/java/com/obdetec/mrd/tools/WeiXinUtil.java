/*
 * Holds one WeChat API handle and turns a payment map into a PayReq sent through it; setmApi must
 * run before wxPayReq.
 */
package com.obdetec.mrd.tools;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.util.Map;

public class WeiXinUtil {
	
	private IWXAPI mApi;
	/**
	 * Created eagerly when the class loads; mApi stays null until setmApi is called.
	 */
	private static WeiXinUtil weiXinUtil = new WeiXinUtil();
	
	public IWXAPI getmApi() {
		return mApi;
	}
	
	public void setmApi(IWXAPI mApi) {
		this.mApi = mApi;
	}
	
	public static WeiXinUtil getInstance(){
		return weiXinUtil;
	}
	
	public void wxPayReq(Map<String, Object> map) {
		try {
			PayReq req = new PayReq();			
			
			String appId = Tools.getInstance().getString(map.get("appid"));
			String partnerId = Tools.getInstance().getString(map.get("partnerid"));
			String prepayId = Tools.getInstance().getString(map.get("prepayid"));
			String nonceStr = Tools.getInstance().getString(map.get("noncestr"));
			String timeStamp = Tools.getInstance().getString(map.get("timestamp"));
			String packageValue = Tools.getInstance().getString(map.get("package"));
			String sign = Tools.getInstance().getString(map.get("sign"));
			
			req.appId = appId;
			req.partnerId = partnerId;
			req.prepayId = prepayId;
			req.nonceStr = nonceStr;
			req.timeStamp = timeStamp;
			req.packageValue = packageValue;
			req.sign = sign;
			// If mApi was never set, sendReq throws a NullPointerException that the catch only
			// prints, so the caller gets no sign that payment did not start.
			mApi.sendReq(req);

		} catch (Exception e) {
			e.printStackTrace(); 
		}
	}
}
