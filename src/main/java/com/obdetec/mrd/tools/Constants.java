/*
 * Holds app-wide keys, event tags, sort codes and third-party settings, plus mutable session state
 * such as the login flag and the current user's profile. One eager instance is shared through
 * getInstance. analyzeUserInfo fills that instance's UserInfoEntity from a JSON string,
 * updateUserInfoEntity blanks it again, and getUserInfoEntity hands it out.
 */
package com.obdetec.mrd.tools;

import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.norrono.library.util.Util;
import com.obdetec.mrd.entity.UserInfoEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class Constants {
	/**
	 * Created when the class loads. The constructor is still public, so more instances can exist,
	 * but both profile methods below act on this shared one.
	 */
	private static Constants constant = new Constants();

	/**
	 * Static, so one list is shared by all instances; it starts empty and nothing here adds to it.
	 */
	public static List<Map<String, Object>> mGuideListMap = new ArrayList<Map<String, Object>>();
	/**
	 * Plain mutable flags with no synchronization; they start as false and null, and nothing in
	 * this class sets them.
	 */
	public boolean syFlashInitSuccess;
	public String syFlashLoginType;
	public boolean isGuide;// 是否显示引导页
	public UserInfoEntity userInfoEntity;// 个人信息

	public static Constants getInstance() {
		return constant;
	}

	/**
	 * The lower-case constant names are used as they stand, so name() returns values such as tb or
	 * jd.
	 */
	public enum platform {
		tb, // 淘宝
		tmall, // 天猫
		tmallmarket, // 天猫超市
		jd, // 京东
		pdd
		// 拼多多
	}

	/**
	 * Starts with guide display off and an empty profile object, so getUserInfoEntity returns
	 * non-null unless a caller replaces the public field.
	 */
	public Constants() {
		isGuide = false;
		userInfoEntity = new UserInfoEntity();
	}

	/**
	 * Left null by the constructor until it is assigned from outside.
	 */
	public DisplayMetrics metrics;

	// 微信
	public final String APP_ID = "YOUR_WECHAT_APP_ID";
	public final String GH_ID = "YOUR_WECHAT_GH_ID";
	// 京东ID和KEY
	public final String JD_APP_ID = "YOUR_JD_APP_ID";
	public final String JD_SECRETKEY = "YOUR_JD_SECRET_KEY";
	// 淘客id
	public final String TAOKEPARMS_PID = "YOUR_TAOKE_PID";
	public final String XIAOMI_ID = "YOUR_XIAOMI_APP_ID";
	public final String XIAOMI_KEY = "YOUR_XIAOMI_APP_KEY";
	public final String OPPO_KEY = "YOUR_OPPO_APP_KEY";
	public final String OPPO_SECRET = "YOUR_OPPO_APP_SECRET";

	public final String JXW_MID = "YOUR_JXW_MID";
	public final String JXW_TOKEN = "YOUR_JXW_TOKEN";
	public final String SY_APPID = "YOUR_SY_APP_ID";
	public final String SY_APPKEY = "YOUR_SY_APP_KEY";

	public final String MRD_PDD = "MRD_PDD";
	public final String MRD_JD = "MRD_JD";
	public final String MRD_TBK = "MRD_TBK";
	public final String INVITEREDPACKETACITIVITY = "InviteRedPacketAcitivity";
	// 用户信息
	public final String JXW_UTOKEN = "jxw_utoken_tag";
	public final String UID = "uid";

	// 微信
	public final String WEIXIN_APPID = "YOUR_WECHAT_APP_ID";
	public final String WEIXIN_APPSECRET = "YOUR_WECHAT_APP_SECRET";

	// 友盟
	public final String UM_APPKEY = "YOUR_UMENG_APP_KEY";
	public final String UM_APP_MASTER_SECRET = "YOUR_UMENG_MASTER_SECRET";
	public final String UM_MESSAGE_SECRET = "YOUR_UMENG_MESSAGE_SECRET";
	// crash
	public final String CRASH_APPID = "YOUR_CRASH_APP_ID";
	public final String CRASH_APPKEY = "YOUR_CRASH_APP_KEY";

	// 切换
	public final String UM_HOME = "home";
	public final String UM_CATEGORY = "category";
	public final String UM_MYSHOP = "myshop";
	public final String UM_WXSHARE = "wxshare";
	public final String UM_UCENTER = "ucenter";

	public final String CLIP_CONTENT_KEY = "CLIP_CONTENT_KEY";// 剪切内容
	public final String SCANINVITER_CODE = "SCANINVITER_CODE";// 扫码支付 邀请码
	public final String SCANINVITER_QR = "SCANINVITER_QR";// 扫码支付 二维码

	// 短信验证码
	// 手机号登录 短信验证码
	public final String SMS_INPUT = "SMS_INPUT";
	public final String GET_SMS = "GET_SMS";
	public final String DEL_SMS = "DEL_SMS";

	public final String SUBMIT_PHONE_LOGIN = "SUBMIT_PHONE_LOGIN";

	// 超惠购
	public final String SHOP_MALL_SEARCH = "SHOP_MALL_SEARCH";
	public final String SHOP_MALL_SWITCH = "SHOP_MALL_SWITCH";

	// 我的
	public final String CLICK_EXTENSION = "CLICK_EXTENSION";// 点击去推广
	public final String REMIND_TIME_ME = "REMIND_TIME_ME";
	public final String CLICK_BUY = "CLICK_BUY";// 个人中心点击去购买
	public final String WECHAT_FRIEND = "WECHAT_FRIEND";
	public final String WECHAT_FRIEND_CIRCLE = "WECHAT_FRIEND_CIRCLE";

	// h5
	public final String H5_CLOSE = "H5_CLOSE";

	/**
	 * Despite their upper-case names, these two are mutable state rather than constants: the
	 * shop-owner type starts true and login success starts false.
	 */
	public boolean USER_EQUITY_ISSHOPOWNER_TYPE = true;
	public boolean LOGIN_SUCCESS = false;

	// 新手宝典
	public final String NOVICE_TREASURE = "NOVICE_TREASURE";

	// 大学课程
	public final String COLLEGE_CURRICULUM = "COLLEGE_CURRICULUM";

	// 我的
	public final String INCOME_DETAILS = "INCOME_DETAILS";// 查看明细
	public final String CASH_MONEY = "CASH_MONEY";// 提现
	public final String PUBLI_ADDRESS_PAY = "PUBLI_ADDRESS_PAY";// 去支付宝

	// 粉丝
	public final String EXCLUSIVE_FANS = "EXCLUSIVE_FANS";// 我的专属
	public final String TEAM_FANS = "TEAM_FANS";// 我的团队
	public final String FANS_LOOK = "FANS_LOOK";// 查看粉丝
	public final String EFFECTIVE_ALL_FANS = "EFFECTIVE_ALL_FANS";// 有效粉丝

	// 产品常量
	public final String GOODS_DETAIL = "goods_detail";
	public final String SEC_KILL = "sec_kill";
	public final String THEMES = "themes";
	public final String WEBURL = "weburl";
	public final String RECORD_DELETE = "record_delete";
	public final String PLATFORM_SWITCH = "PLATFORM_SWITCH";
	public final String CHECK_PIDCODE_URL = "CHECK_PIDCODE_URL";// 扫码支付二维码

	public final String PHONE_NUMBER = "PHONE_NUMBER";
	public final String OATH_CODE = "OATH_CODE";
	public final String OATH_CODE_TIME = "OATH_CODE_TIME";

	// 邀请好友 已激活和未激活的好友
	public final String INVITE_ACTIVATED = "INVITE_ACTIVATED";
	public final String INVITE_INACTIVE = "INVITE_INACTIVE";
	
	/**
	 * 进入游戏房间
	 */
	public final String GAME_ROOM = "GAME_ROOM";
	/**
	 * Starts as an empty string rather than null.
	 */
	public String isExit = "";// 首页退出
	public String SWITCH_TYPE;

	/**
	 * Stores the value as given, null included; getSwitchType returns it unchanged.
	 */
	public void setSwitchType(String switch_type) {
		try {
			SWITCH_TYPE = switch_type;
		} catch (Exception e) {
			Tools.getInstance().printLog(e);
		}
	}

	public String getSwitchType() {
		return SWITCH_TYPE;
	}

	// 排序 各个位置 常量
	public final String SORT_ZERO = "0";

	public final String SORT_ONE = "1";

	public final String SORT_TWO = "2";

	public final String SORT_THREE = "3";

	public final String SORT_FOUR = "4";

	public final String SORT_FIVE = "5";

	public final String SORT_SIX = "6";

	public final String SORT_NINE = "9";
	// 超惠购榜单 销量榜
	public final String SORT_TEN = "10";

	public final String SORT_TEN_THREE = "13";

	public final String SORT_TEN_FROU = "14";

	// 点击搜搜索 商品
	public final String SEARCH_GOODS = "SEARCH_GOODS";
	public final String FILTER_SEARCH_SHOW = "filter_search_show";// 显示筛选
	public final String FILTER_SEARCH_HIDE = "filter_search_hide";// 隐藏筛选

	// 奖学金失效
	public final int FAIL_1019 = 1019;
	// 旋转一圈时间
	public final long TOTATION_TIME = 300;
	// 整点提醒
	public final String ZERO_ALERT_VALUE = "zero_alert_value";
	// 切换中间Fragment跳转 0点精选
	public final String ZERO_BOUTIQUE = "ZERO_BOUTIQUE";

	public UserInfoEntity getUserInfoEntity() {
		return userInfoEntity;
	}

	/**
	 * Resets the shared profile to empty strings and a grade id of 0. The lock value is left as it
	 * was, and the method acts on getInstance() rather than this.
	 */
	public void updateUserInfoEntity() {
		getInstance().getUserInfoEntity().setNickname("");
		getInstance().getUserInfoEntity().setAvatar("");
		getInstance().getUserInfoEntity().setGradename("");
		getInstance().getUserInfoEntity().setGradeicon("");
		getInstance().getUserInfoEntity().setUid("");
		getInstance().getUserInfoEntity().setPid("");
		getInstance().getUserInfoEntity().setGradeid(0);
	}

	/**
	 * Parses a JSON profile into the shared UserInfoEntity, and a null or empty string does
	 * nothing. All eight keys must be present, because getString and getInt throw JSONException on
	 * a missing key. Every read happens before any setter, so one bad key leaves the whole profile
	 * unchanged, and the exception is only printed.
	 */
	public void analyzeUserInfo(String value) {
		try {
			if (!TextUtils.isEmpty(value)) {
				JSONObject jsonObject = new JSONObject(value);
				String nicknameTemp = jsonObject.getString("nickname");
				String avatarTemp = jsonObject.getString("avatar");
				String uidTemp = jsonObject.getString("uid");
				String pidTemp = jsonObject.getString("pid");
				String gradenameTemp = jsonObject.getString("gradename");
				String gradeiconTemp = jsonObject.getString("gradeicon");
				int gradeidTemp = jsonObject.getInt("gradeid");
				int lockTemp = jsonObject.getInt("lock");
				// Each raw value passes through the library's Util helpers before it is stored.
				String nickname = Util.getString(nicknameTemp);
				String avatar = Util.getString(avatarTemp);
				String uid = Util.getString(uidTemp);
				String pid = Util.getString(pidTemp);
				String gradename = Util.getString(gradenameTemp);
				String gradeicon = Util.getString(gradeiconTemp);
				int gradeid = Util.getInt(gradeidTemp);
				int lock = Util.getInt(lockTemp);

				// Unlike updateUserInfoEntity, this also writes lock, so a reset followed by a
				// parse sets every field written here.
				getInstance().getUserInfoEntity().setNickname(nickname);
				getInstance().getUserInfoEntity().setAvatar(avatar);
				getInstance().getUserInfoEntity().setGradename(gradename);
				getInstance().getUserInfoEntity().setGradeicon(gradeicon);
				getInstance().getUserInfoEntity().setUid(uid);
				getInstance().getUserInfoEntity().setGradeid(gradeid);
				getInstance().getUserInfoEntity().setLock(lock);
				getInstance().getUserInfoEntity().setPid(pid);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
