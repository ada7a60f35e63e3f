/*
 * Bridges calls from a web page's JavaScript to native actions. jsInstance takes a function code,
 * a JSON string and a type string, stores the caller's context, and dispatches to a handler. The
 * handlers parse the JSON into a map and then start login, a share, upload bookkeeping, a deep
 * link, the dialer or a payment. UI work runs on the activity's UI thread. Payment goes to a
 * main-looper handler that picks Alipay or WeChat Pay. The Alipay call runs on a worker thread and
 * reports back through that same handler. Most paths cast the stored context to Activity, so
 * callers must pass an Activity.
 */
package com.obdetec.mrd.tools;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.norrono.library.util.JsonConvertor;
import com.norrono.library.util.Util;
import com.norrono.mrd.R;
import com.obdetec.mrd.activity.RegisterActivity;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

public class WebJSUtil {

		/**
		 * Function codes the page passes as JavaFunction; any other code runs nothing and still
		 * returns "success".
		 */
		private static final int LOGIN = 1;
		private static final int SHARE = 0;
		private static final int UPLOAD = 2;
		private static final int JUMP = 3;
		private static final int INVITATION_SHARE = 4;
		/**
		 * Values of the type argument: the first group selects a jsJump branch, the invitate_
		 * values pick the platform in jsInvitationShare.
		 */
		private static final String JUMP_GAME = "game";
		private static final String JUMP_CLOSE = "close";
		private static final String JUMP_QQ = "qq";
		private static final String JUMP_QQ_GROUP = "qq_group";
		private static final String JUMP_PHONE = "phone";
		private static final String JUMP_RECHARGE = "recharge";
		private static final String TRANSACTION = "transaction";
		private static final String INVITATE_WX = "invitate_weixin";
		private static final String INVITATE_QQ = "invitate_qq";
		private static final String INVITATE_WXC = "invitate_weixin_circle";
		private static final String PHOTO_FILE_NAME = "temp_photo.jpg";
		private static Dialog mChangeDialog;
		private static WebJSUtil mWebJSUtil;
		/**
		 * Written by jsUpload from the page's inputid, imgview and cut fields; each upload call
		 * overwrites them, and being static they outlive that call.
		 */
		public static String mUploadInputId;
		public static String mUploadImgView;
		public static int mUploadCut;
		private Context m_context;
		/**
		 * On the main looper. TRANS_PAY pays with the page's JSON as SubmitOrderActivity pays its order
		 * answer: an "aliPay" order string through Alipay, otherwise the WeChat pay fields.
		 */
		private Handler mHandler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == TRANS_PAY) {
					Map<String, Object> map = getMap((String) msg.obj);
					String aliPay = Util.getString(map.get("aliPay"));
					if (TextUtils.isEmpty(aliPay)) {
						WeiXinUtil.getInstance().wxPayReq(map);
					} else {
						alipay((Activity) m_context, aliPay);
					}
				}
			}
		};

		/**
		 * Message codes; mHandler acts only on TRANS_PAY and ignores any other what value.
		 */
		public static final int TRANS_RELOAD = 0;
		public static final int TRANS_SHARE = 1;
		public static final int TRANS_CLOSE = 2;
		public static final int TRANS_PAY = 3;
		public static final int TRANS_PAY_SUCCESS = 4;

		/**
		 * Creates the shared instance on first call; since m_context lives on it, each jsInstance
		 * call replaces the context seen by later actions, including a payment still queued on
		 * mHandler.
		 */
		public static WebJSUtil instance(){
			if (mWebJSUtil == null) {
				mWebJSUtil = new WebJSUtil();
			}
			return mWebJSUtil;
		}

		public String jsInstance(Context context, int JavaFunction, String dataJson, String type){
			this.m_context = context;
			// A page asking SHARE for "helper" gets the share fields listed instead of a share. Every
			// other call runs its action and returns "success".
			if(!TextUtils.isEmpty(dataJson) && dataJson.equalsIgnoreCase("helper")){
				switch(JavaFunction){
				case SHARE:
					return "分享URL，分享标题，分享内容，活动id，分享图标URL";
				}
			}
			// A "helper" request for any code other than SHARE still reaches this switch, with
			// "helper" as its JSON.
			switch (JavaFunction) {
			case WebJSUtil.LOGIN:
				jsLogin(dataJson);
				break;
			case WebJSUtil.SHARE:
				jsShare(dataJson);
				break;
			case WebJSUtil.UPLOAD:
				jsUpload(dataJson);
				break;
			case WebJSUtil.JUMP:
				jsJump(dataJson, type);
				break;
			case WebJSUtil.INVITATION_SHARE:
				jsInvitationShare(dataJson, type);
				break;
			default:
				break;
			}
			return "success";
		}

		private void jsShare(String dataJson){
			Map<String, Object> map = getMap(dataJson);
			String url = Util.getString(map.get("url"));
			String imgurl = Util.getString(map.get("imgurl"));
			String title = Util.getString(map.get("title"));
			String info = Util.getString(map.get("info"));
			String hdid = Util.getString(map.get("hdid"));

			((Activity)m_context).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					new UMengShare(m_context, url, imgurl, title, info).postShare();
				}
			});
		}

		private void jsLogin(String dataJson){
			Tools.getInstance().intoIntent(m_context, RegisterActivity.class);
		}

		private void jsJump(String dataJson, String type){
			Map<String, Object> map = getMap(dataJson);
			// Switching on a String throws NullPointerException when type is null; a type matching
			// no case does nothing.
			switch(type){
			case JUMP_QQ:
				openQQ(map);
				break;
			case JUMP_QQ_GROUP:
				openQQGroup(map);
				break;
			case JUMP_PHONE:
				openPhone(map);
				break;
			case JUMP_RECHARGE:
				payRecharge(map);
				break;
			case JUMP_GAME:
				gameDetialInfo(map);
				break;
			case JUMP_CLOSE:
				if(m_context != null )
					((Activity) m_context).finish();
				break;
			case TRANSACTION:
				// Passes the raw JSON, not the parsed map, because the handler parses it again on
				// the main thread.
				payMoney(dataJson);
				break;
			}
		}

		private void payMoney(String dataJson){
			// Null or empty JSON sends no payment message.
			if(!TextUtils.isEmpty(dataJson)){

				// sendMessage queues the pooled message so the payment branch runs on the main
				// looper, whatever thread the page called from.
				Message msg = mHandler.obtainMessage();
				msg.what = TRANS_PAY;
				msg.obj = dataJson;
				mHandler.sendMessage(msg);
			}
		}

		/**
		 * payV2 blocks, so it runs on its own thread, as in SubmitOrderActivity; the outcome is told
		 * on the main thread with the app's message.
		 */
		private void alipay(final Activity activity, final String orderInfo){
			new Thread(() -> {
				PayResult result = new PayResult(new PayTask(activity).payV2(orderInfo, true));
				// Only a status of exactly "9000" counts as success; any other status, null
				// included, shows the failure text.
				int message = TextUtils.equals(result.getResultStatus(), "9000") ? R.string.pay_success : R.string.pay_fail;
				// post moves the toast onto the main looper, since this worker thread must not
				// touch the UI.
				mHandler.post(() -> Tools.getInstance().myToast(activity, activity.getString(message), false));
			}).start();
		}

		private void jsInvitationShare(String dataJson, String type){
			Map<String, Object> map = getMap(dataJson);
			 String url = Util.getString(map.get("url"));
			 String imgurl = Util.getString(map.get("imgurl"));
			 String title = Util.getString(map.get("title"));
			 String info = Util.getString(map.get("info"));
			 String hdid = Util.getString(map.get("hdid"));
			 // Each non-returning case assigns media once, keeping it effectively final for the
			 // lambda; an unknown type returns before m_context is cast, so nothing is shared.
			 SHARE_MEDIA media;
			 switch (type) {
			 case INVITATE_WX:
				 media = SHARE_MEDIA.WEIXIN;
				 break;
			 case INVITATE_QQ:
				 media = SHARE_MEDIA.QQ;
				 break;
			 case INVITATE_WXC:
				 media = SHARE_MEDIA.WEIXIN_CIRCLE;
				 break;
			 default:
				 return;
			 }
			 ((Activity) m_context).runOnUiThread(() -> UMengShare.shareTextImage((Activity) m_context, media, title, info, url, imgurl));
		}


		private void jsUpload(String dataJson){
			Map<String, Object> map = getMap(dataJson);
			mUploadInputId = Util.getString(map.get("inputid"));
			mUploadImgView = Util.getString(map.get("imgview"));
			mUploadCut = Util.getInt(map.get("cut"));
		}

		private Map<String, Object> getMap(String dataJson){
			return JsonConvertor.getMap(dataJson);
		}

		private void openQQ(Map<String, Object> map){
			String qq = Util.getString(map.get("qq"));
			((Activity) m_context).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Tools.getInstance().openBrowser(m_context, "mqqwpa://im/chat?chat_type=wpa&uin=" + qq);
				}
			});
		}

		private void openQQGroup(Map<String, Object> map){
			final String qq = Util.getString(map.get("qq"));
			((Activity) m_context).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Tools.getInstance().openBrowser(m_context, "mqqapi://card/show_pslcard?src_type=internal&version=1&uin=" + qq + "&card_type=group&source=qrcode");
				}
			});
		}

		private void openPhone(Map<String, Object> map){
			String phone = Util.getString(map.get("phone"));
			((Activity) m_context).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// ACTION_DIAL opens the dialer with the number filled in but places no call,
					// so no call permission is needed; phone "5551234" becomes "tel:5551234".
					m_context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
				}
			});

		}

		private void payRecharge(Map<String, Object> map){
			final String bonus_game_ver_id = Util.getString(map.get("bonus_game_ver_id"));
			final String hdid = Util.getString(map.get("hdid"));
			((Activity) m_context).runOnUiThread(new Runnable() {
				@Override
				public void run() {
				}
			});
		}

		private void gameDetialInfo(Map<String, Object> map){
		}
}
