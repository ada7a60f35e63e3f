/*
 * Turns an app-specific link string into a screen launch: jump tests the link against a fixed
 * chain of substring checks and acts on the first branch that matches. Most branches go through
 * the Tools singleton's intoIntent or intoParamIntent with a map of extras, often filled with
 * query values read by Tools.getMrdAppParam. A few build an Intent directly, switch the
 * MainActivity pager, hand off to TbkTools, or open an external app. Matching uses indexOf rather
 * than equality, so a link matches every branch whose pattern it contains, and the order of the
 * checks decides which screen opens.
 */
package com.obdetec.mrd.tools;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.norrono.library.util.SharePreUtil;
import com.norrono.mrd.R;
import com.obdetec.mrd.activity.CashWithdrawalActivity;
import com.obdetec.mrd.activity.ChannelTypeActivity;
import com.obdetec.mrd.activity.ExtensionActivity;
import com.obdetec.mrd.activity.GiftDetailActivity;
import com.obdetec.mrd.activity.GoodsDetailActivity;
import com.obdetec.mrd.activity.GoodsSearchActivity;
import com.obdetec.mrd.activity.LimitedTimeSpikeActivity;
import com.obdetec.mrd.activity.MainActivity;
import com.obdetec.mrd.activity.RegisterActivity;
import com.obdetec.mrd.activity.UpdateInviterCodeActivity;
import com.obdetec.mrd.activity.WithdrawalToWechatActivity;
import com.obdetec.mrd.activity.gameAad.GameAndAdvActivity;
import com.obdetec.mrd.activity.gameAad.GameCoinsActivity;
import com.obdetec.mrd.activity.gameAad.GameHtmlActivity;
import com.obdetec.mrd.activity.gameAad.GameRankActivity;
import com.obdetec.mrd.activity.html.GoodsHtml;
import com.obdetec.mrd.activity.html.H5Activity;
import com.obdetec.mrd.activity.html.H5ComponentActivity;
import com.obdetec.mrd.activity.html.HtmlActivity;
import com.obdetec.mrd.activity.personcenter.CoinDetailActivity;
import com.obdetec.mrd.activity.personcenter.CollectionActivity;
import com.obdetec.mrd.activity.personcenter.ContactCustomerActivity;
import com.obdetec.mrd.activity.personcenter.FootprintActivity;
import com.obdetec.mrd.activity.personcenter.MessageActivity;
import com.obdetec.mrd.activity.personcenter.MyGiftActivity;
import com.obdetec.mrd.activity.personcenter.MyPosterActivity;
import com.obdetec.mrd.activity.personcenter.OrderRecordActivity;
import com.obdetec.mrd.activity.personcenter.PersonalSettingActivity;
import com.obdetec.mrd.activity.personcenter.SignTaskActivity;
import com.obdetec.mrd.activity.personcenter.VerificatePhoneActivity;
import com.obdetec.mrd.activity.platform.PlatformActivity;
import com.obdetec.mrd.activity.redpacket.MyRedPacketActivity;
import com.obdetec.mrd.activity.search.SearchTypeActivity;
import com.obdetec.mrd.activity.zero.ZeroListActivity;
import com.obdetec.mrd.activity.zero.ZeroNewListActivity;
import com.obdetec.mrd.tools.tbk.TbkTools;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Holds the link patterns and one static dispatcher, with no per-call state, so jump needs nothing
 * but a Context and the link.
 */
public class AgreementToJumpUtil {
    private final static String WECHATPUBLIC = "mrdapp://app/main/wechatpublic";

    /**
     * This is also a prefix of APP_PDD_SEARCH_TYPE, which is why the plain search branch
     * explicitly excludes links containing the search_type pattern.
     */
    private final static String APP_PDD_SEARCH = "mrdapp://app/pdd/search";

    /**
     * 搜索页面message:mrdapp://app/pdd/search_type
     */
    private final static String APP_PDD_SEARCH_TYPE = "mrdapp://app/pdd/search_type";
    /**
     * Includes the ?goods_id= query start, so only giftbag links whose first parameter is goods_id
     * match it.
     */
    private final static String APP_MYSHOP_GIFTBAG = "mrdapp://app/myshop/giftbag?goods_id=";

    /**
     * Ends at url without '=', so it matches whether or not the url parameter carries a value.
     */
    private final static String APP_WEIXIN_URL = "mrdapp://app/weixin?url";

    private final static String APP_HOME_TB_LIST = "mrdapp://app/home/tb/list";
    private final static String APP_HOME_JD_LIST = "mrdapp://app/home/jd/list";
    private final static String APP_HOME_PDD_LIST = "mrdapp://app/home/pdd/list";

    private final static String APP_LOGIN = "mrdapp://app/login";
    /**
     * Matched with equals, not indexOf, because it is a prefix of APP_USER_CENTER_BONUS; with a
     * substring test the bonus link would open the MainActivity tab instead of the red packet
     * screen.
     */
    private final static String APP_USER_CENTER = "mrdapp://app/user_center";
    private final static String APP_USER_CENTER_BONUS = "mrdapp://app/user_center/bonus";

    //打开外部H5
    private final static String APP_TAO_H5 = "mrdapp://app/tao-h5";
    private final static String APP_TAO_APP = "mrdapp://app/tao-app";
    private final static String APP_TAO_AUTH = "mrdapp://app/tao-auth";
    private final static String APP_TAO_AUTH_URL = "mrdapp://app/tao-auth";
    private final static String APP_HOME_TMALL_LIST = "mrdapp://app/home/tmall/list";
    private final static String APP_HOME_TMALL_SHOPPING_LIST = "mrdapp://app/home/tmall_shopping/list";
    private final static String APP_SHARE_FRIENDS = "mrdapp://app/share/friends";

    /**
     * Checked after the tao-h5, tao-app and tao-auth patterns; its url parameter is shown in
     * H5ComponentActivity rather than the plain H5 screen.
     */
    private final static String APP_OPEN_TAO_URL = "mrdapp://app/open-tao-url";

    private static final String APP_TASK_COIN_RANKING = "mrdapp://app/task-coin/ranking";

    //试玩功能
    //赚元宝首页入口
    private static final String APP_GAME_TRY_INDEX = "mrdapp://app/game-try/index";
    //试玩记录
    private static final String APP_GAME_TRY_HISTORY = "mrdapp://app/game-try/history";
    //试玩详情
    private static final String APP_GAME_TRY_DETAIL = "mrdapp://app/game-try/detail";

    /**
     * Routes link to a screen, using mActivity to start it. A null or empty link does nothing, and
     * so does a link that matches no branch. value is optional; only the APP_HOME_TB_LIST branch
     * reads it, taking value[0] as the page title. Any exception thrown while matching or
     * launching is caught and logged, so a failed launch leaves the user on the current screen
     * with no visible error.
     */
    public static void jump(Context mActivity, String link, String... value) {
        try {
            if (!TextUtils.isEmpty(link)) {
                // Checks run top to bottom and stop at the first match. The type extra is a string
                // read by MainActivity; this method sends the values 0, 1, 2 and 4.
                if (link.indexOf("mrdapp://app/pdd/home") != -1) {//MRD 拼多多
                    Intent intent = new Intent(mActivity.getApplicationContext(), MainActivity.class);
                    intent.putExtra("type", "0");
                    mActivity.startActivity(intent);
                } else if (link.indexOf("mrdapp://app/myshop") != -1 && link.indexOf(APP_MYSHOP_GIFTBAG) == -1) {//MRD 我的库存
                    // Reached only when the link contains myshop but not the giftbag pattern;
                    // giftbag links fall through to the GiftDetailActivity branch further down.
                    Intent intent = new Intent(mActivity.getApplicationContext(), MainActivity.class);
                    intent.putExtra("type", "2");
                    mActivity.startActivity(intent);
                } else if (link.indexOf("mrdapp://app/main/message") != -1) {
                    Intent intent = new Intent(mActivity.getApplicationContext(), MessageActivity.class);
                    mActivity.startActivity(intent);
                } else if (link.indexOf("mrdapp://app/main/settings/updatephone") != -1) {
                    Intent intent = new Intent(mActivity.getApplicationContext(), VerificatePhoneActivity.class);
                    mActivity.startActivity(intent);
                } else if (link.indexOf("mrdapp://app/main/settings/bindwechat") != -1) {
                    Intent intent = new Intent(mActivity.getApplicationContext(), PersonalSettingActivity.class);
                    mActivity.startActivity(intent);
                } else if (link.indexOf("mrdapp://app/main/settings/bindinviter") != -1) {
                    Intent intent = new Intent(mActivity.getApplicationContext(), UpdateInviterCodeActivity.class);
                    mActivity.startActivity(intent);
                } else if (link.indexOf("mrdapp://app/main/settings/aboutapp") != -1) {
                    // The about page uses a fixed URL and a localized title; nothing is taken from
                    // the link.
                    Map<String, Object> intentParams = new HashMap<>();
                    intentParams.put("URL", "https://h5.example/#/pages/news/show?id=21&platform=android");
                    intentParams.put("TITLE", mActivity.getResources().getString(R.string.about_us));
                    Tools.getInstance().intoParamIntent(mActivity, H5Activity.class, intentParams);
                } else if (link.indexOf("mrdapp://app/main/orderlist?idx=") != -1) {
                    // The link must contain idx= to get here, but the idx value is neither read
                    // nor forwarded.
                    Intent intent = new Intent(mActivity.getApplicationContext(), OrderRecordActivity.class);
                    mActivity.startActivity(intent);
                } else if (link.indexOf("mrdapp://app/main/signtask") != -1) {
                    Tools.getInstance().intoIntent(mActivity, SignTaskActivity.class);
                } else if (link.indexOf("mrdapp://app/main/poster") != -1) {
                    Map<String, Object> intentParams = new HashMap<>();
                    // The poster screen receives the pid_code saved in shared preferences, not a
                    // value from the link.
                    intentParams.put("pidCode", SharePreUtil.getString(mActivity, "pid_code"));
                    Tools.getInstance().intoParamIntent(mActivity, MyPosterActivity.class, intentParams);
                } else if (link.indexOf("mrdapp://app/main/master") != -1) {
                    Map<String, Object> intentParams = new HashMap<>();
                    intentParams.put("TITLE", mActivity.getResources().getString(R.string.my_tutor));
                    Tools.getInstance().intoParamIntent(mActivity, ContactCustomerActivity.class, intentParams);
                } else if (link.indexOf("mrdapp://app/main/giftbag") != -1) {
                    Intent intent = new Intent(mActivity.getApplicationContext(), MyGiftActivity.class);
                    mActivity.startActivity(intent);
                } else if (link.indexOf("mrdapp://app/main/collection") != -1) {
                    Intent intent = new Intent(mActivity.getApplicationContext(), CollectionActivity.class);
                    mActivity.startActivity(intent);
                } else if (link.indexOf("mrdapp://app/main/footprint") != -1) {
                    Intent intent = new Intent(mActivity.getApplicationContext(), FootprintActivity.class);
                    mActivity.startActivity(intent);
                } else if (link.indexOf("mrdapp://app/main/problems") != -1) {
                    Map<String, Object> intentParams = new HashMap<>();
                    intentParams.put("URL", "https://h5.example/#/pages/help/index?platform=android");
                    intentParams.put("TITLE", mActivity.getResources().getString(R.string.common_problem));
                    Tools.getInstance().intoParamIntent(mActivity, H5Activity.class, intentParams);
                } else if (link.indexOf("mrdapp://app/main/coinlist") != -1) {
                    Tools.getInstance().intoIntent(mActivity, CoinDetailActivity.class);
                } else if (link.indexOf("mrdapp://app/main/withdrawal") != -1) {
                    Tools.getInstance().intoIntent(mActivity, CashWithdrawalActivity.class);
                } else if (link.indexOf("mrdapp://app/home/pdd/seckill") != -1) {//首页中的限时秒杀
                    // channel_type is forwarded whether or not the link has it; whatever
                    // getMrdAppParam returns for a missing key is passed through unchanged.
                    String id = Tools.getInstance().getMrdAppParam(link, "channel_type");
                    Map<String, Object> intentParams = new HashMap<>();
                    intentParams.put("channel_type", id);
                    Tools.getInstance().intoParamIntent(mActivity, LimitedTimeSpikeActivity.class, intentParams);

                } else if (link.indexOf("mrdapp://app/home/pdd/channel?channel_type=") != -1) {//首页中的频道
                    // Unlike the seckill branch, this one needs channel_type as the first query
                    // parameter, since its pattern includes ?channel_type=.
                    String type = Tools.getInstance().getMrdAppParam(link, "channel_type");
                    Map<String, Object> intentParams = new HashMap<>();
                    intentParams.put("channel_type", type);
                    Tools.getInstance().intoParamIntent(mActivity, ChannelTypeActivity.class, intentParams);

                } else if (link.indexOf("mrdapp://app/pdd/goods/share?goods_id=") != -1 || link.indexOf("mrdapp://app/pdd/goods/share?port=") != -1) {//抽奖活动页
                    // Either goods_id or port may be the first query parameter; both are read and
                    // forwarded whichever is present.
                    String id = Tools.getInstance().getMrdAppParam(link, "goods_id");
                    String port = Tools.getInstance().getMrdAppParam(link, "port");
                    Map<String, Object> intentParams = new HashMap<>();
                    intentParams.put("goods_id", id);
                    intentParams.put("port", port);
                    Tools.getInstance().intoParamIntent(mActivity, ExtensionActivity.class, intentParams);

                } else if (link.indexOf("mrdapp://app/pdd/goods/detail?goods_id=") != -1) {//商品详情
                    String id = Tools.getInstance().getMrdAppParam(link, "goods_id");
                    Map<String, Object> intentParams = new HashMap<>();
                    intentParams.put("goods_id", id);
                    Tools.getInstance().intoParamIntent(mActivity, GoodsDetailActivity.class, intentParams);

                } else if (link.indexOf("mrdapp://app/category") != -1) {//进去分类
                    // Inside MainActivity the pager moves to page 1 in place; from any other
                    // context MainActivity is started with type 1 instead.
                    if (mActivity instanceof MainActivity) {
                        ((MainActivity) mActivity).getM_viewPager().setCurrentItem(1);
                    } else {
                        Intent intent = new Intent(mActivity.getApplicationContext(), MainActivity.class);
                        intent.putExtra("type", "1");
                        mActivity.startActivity(intent);
                    }
                } else if (link.indexOf("mrdapp://app/ext?url") != -1) {//进去浏览器打开
                    // The url parameter is handed to whichever app handles ACTION_VIEW for it; if
                    // none does, the start throws and the catch block logs it.
                    String cloudUrl = Tools.getInstance().getMrdAppParam(link, "url");
                    mActivity.startActivity(new Intent("android.intent.action.VIEW",
                            Uri.parse(cloudUrl)));
                } else if ((link.indexOf(APP_PDD_SEARCH) != -1 && link.indexOf(APP_PDD_SEARCH_TYPE) == -1)
                        || link.indexOf("mrdapp://app/search") != -1) {
                    String key = Tools.getInstance().getMrdAppParam(link, "keyword");
                    Map<String, Object> intentParams = new HashMap<>();
                    // KEYWORD is added only when non-empty, so the search screen gets no KEYWORD
                    // extra at all rather than an empty one.
                    if (!TextUtils.isEmpty(key)) {
                        intentParams.put("KEYWORD", key);
                    }
                    Tools.getInstance().intoParamIntent(mActivity, GoodsSearchActivity.class, intentParams);

                } else if (link.indexOf(APP_PDD_SEARCH_TYPE) != -1) {
                    String key = Tools.getInstance().getMrdAppParam(link, "keyword");
                    Map<String, Object> intentParams = new HashMap<>();
                    if (!TextUtils.isEmpty(key)) {
                        intentParams.put("KEYWORD", key);
                    }
                    Tools.getInstance().intoParamIntent(mActivity, SearchTypeActivity.class, intentParams);

                } else if (link.indexOf(APP_MYSHOP_GIFTBAG) != -1) {
                    String id = Tools.getInstance().getMrdAppParam(link, "goods_id");
                    Map<String, Object> intentParams = new HashMap<>();
                    // The goods_id value is forwarded under the key ID, whereas the goods detail
                    // branch keeps the key goods_id.
                    intentParams.put("ID", id);
                    Tools.getInstance().intoParamIntent(mActivity, GiftDetailActivity.class, intentParams);

                } else if (link.indexOf(APP_WEIXIN_URL) != -1) {
                    String gzh = Tools.getInstance().getMrdAppParam(link, "url");
                    Intent intent = new Intent(mActivity, HtmlActivity.class);
                    intent.putExtra("URL", gzh);
                    mActivity.startActivity(intent);

                } else if (link.indexOf("mrdapp://app/home/pdd/order/list") != -1) {
                    // order list links are not handled here

                } else if (link.indexOf("mrdapp://app/home/pdd/zero_list") != -1) {
                    // Only an is_new value of exactly "1" opens the new list; a missing or any
                    // other value opens ZeroListActivity.
                    if ("1".equals(Tools.getInstance().getMrdAppParam(link, "is_new"))) {
                        Tools.getInstance().intoIntent(mActivity, ZeroNewListActivity.class);
                    } else {
                        Tools.getInstance().intoIntent(mActivity, ZeroListActivity.class);
                    }
                } else if (link.indexOf(APP_HOME_TB_LIST) != -1) {//淘宝首页

                    // opt_id and the optional caller title travel with the tb platform constant,
                    // while the jd and pdd list branches below send only their platform.
                    String id = Tools.getInstance().getMrdAppParam(link, "opt_id");

                    Map<String, Object> intentParams = new HashMap<>();
                    intentParams.put("PLATFORM", Constants.platform.tb);
                    intentParams.put("OPT_ID", id);
                    // value is null or empty when the caller passes no extra arguments; then no
                    // TITLE extra is added.
                    if (value != null && value.length > 0) {
                        intentParams.put("TITLE", value[0]);
                    }
                    Tools.getInstance().intoParamIntent(mActivity, PlatformActivity.class, intentParams);

                } else if (link.indexOf(APP_HOME_JD_LIST) != -1) {
                    Map<String, Object> intentParams = new HashMap<>();
                    intentParams.put("PLATFORM", Constants.platform.jd);
                    Tools.getInstance().intoParamIntent(mActivity, PlatformActivity.class, intentParams);

                } else if (link.indexOf(APP_HOME_PDD_LIST) != -1) {
                    Map<String, Object> intentParams = new HashMap<>();
                    intentParams.put("PLATFORM", Constants.platform.pdd);
                    Tools.getInstance().intoParamIntent(mActivity, PlatformActivity.class, intentParams);

                } else if (link.indexOf(WECHATPUBLIC) != -1) {
                    Tools.getInstance().intoIntent(mActivity, WithdrawalToWechatActivity.class);
                } else if (link.indexOf(APP_LOGIN) != -1) {
                    //手机登录
                    Tools.getInstance().intoIntent(mActivity, RegisterActivity.class);
                } else if (link.equals(APP_USER_CENTER)) {//MRD 首页我的
                    Intent intent = new Intent(mActivity.getApplicationContext(), MainActivity.class);
                    intent.putExtra("type", "4");
                    mActivity.startActivity(intent);
                    //红包首页
                } else if (link.equals(APP_USER_CENTER_BONUS)) {//MRD 我的
                    Tools.getInstance().intoIntent(mActivity, MyRedPacketActivity.class);
                } else if (link.indexOf(APP_TAO_H5) != -1) {//外链H5

                    String url = Tools.getInstance().getMrdAppParam(link, "url");
                    Map<String, Object> intentParams = new HashMap<>();
                    intentParams.put("URL", url);
                    Tools.getInstance().intoParamIntent(mActivity, GoodsHtml.class, intentParams);

                } else if (link.indexOf(APP_TAO_APP) != -1) {//外链APP

                    String param = Tools.getInstance().getMrdAppParam(link, "url");
                    Map<String, Object> intentParams = new HashMap<>();
                    intentParams.put("URL", param);
                    // Casts the context to Activity; a non-Activity context throws
                    // ClassCastException, which the catch block logs, and nothing opens.
                    TbkTools.getInstance().openH5TbkWebview((Activity) mActivity, param, null);

                } else if (link.indexOf(APP_TAO_AUTH) != -1) {//授权

                    String param = Tools.getInstance().getMrdAppParam(link, "url");
                    TbkTools.getInstance().openTbk(mActivity, "", param, null);


                } else if (link.indexOf(APP_OPEN_TAO_URL) != -1) {

                    String url = Tools.getInstance().getMrdAppParam(link, "url");
                    Map<String, Object> intentParams = new HashMap<>();
                    intentParams.put("URL", url);
                    Tools.getInstance().intoParamIntent(mActivity, H5ComponentActivity.class, intentParams);

                } else if (link.indexOf(APP_TAO_AUTH) != -1) {
                    String param = Tools.getInstance().getMrdAppParam(link, "url");
                    TbkTools.getInstance().checkTbkWebview(mActivity, param, null);
                } else if (link.indexOf(APP_GAME_TRY_INDEX) != -1) {//赚元宝首页
                    //跳转到试玩赚首页
                    Tools.getInstance().intoIntent(mActivity, GameAndAdvActivity.class);

                } else if (link.indexOf(APP_GAME_TRY_HISTORY) != -1) {//赚元宝页面
                    //跳转到赚元宝页面
                    Tools.getInstance().intoIntent(mActivity, GameCoinsActivity.class);

                } else if (link.indexOf(APP_TASK_COIN_RANKING) != -1) {//赚元宝排行榜
                    Map<String, Object> intentParams = new HashMap<>();
                    // The type extra is the fixed string trygame whatever the link's query
                    // contains.
                    intentParams.put("type", "trygame");
                    Tools.getInstance().intoParamIntent(mActivity, GameRankActivity.class, intentParams);

                } else if (link.indexOf(APP_GAME_TRY_DETAIL) != -1) {//游戏浏览页
                    String url = Tools.getInstance().getMrdAppParam(link, "url");
                    String platform = Tools.getInstance().getMrdAppParam(link, "platform");
                    Map<String, Object> intentParams = new HashMap<>();
                    // Only url is percent-decoded as UTF-8 before forwarding, so a%2Fb arrives as
                    // a/b; platform is passed exactly as read. If decoding throws, the catch block
                    // logs it and the game page is not opened.
                    intentParams.put("url", URLDecoder.decode(url, "utf-8"));//解码
                    intentParams.put("platform", platform);
                    Tools.getInstance().intoParamIntent(mActivity, GameHtmlActivity.class, intentParams);

                } else if (link.indexOf("mrdapp://app/h5?url") != -1 || link.indexOf("http://") != -1
                        || link.indexOf("https://") != -1) { //跳转H5
                    // Links starting with http are opened as they are; mrdapp h5 links, and any
                    // link that merely contains http further in, pass their url parameter instead.
                    // Being the last check, an mrdapp link with an embedded web address lands here
                    // only when no earlier pattern matched.
                    String keyword = link.startsWith("http") ? link : Tools.getInstance().getMrdAppParam(link, "url");
                    Map<String, Object> intentParams = new HashMap<>();
                    intentParams.put("URL", keyword);
                    intentParams.put("TITLE", "");
                    Tools.getInstance().intoParamIntent(mActivity, H5Activity.class, intentParams);
                }
            }
        } catch (Exception e) {
            // Logging is the only handling, so the caller gets no signal that navigation failed.
            Tools.getInstance().printLog(e);
        }
    }
}
