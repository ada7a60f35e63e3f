/*
 * Holds the endpoint bases, the signing and platform settings, and the string keys used for
 * request parameters and other named fields. The value, not the name, is what is actually used as
 * the key, and several names differ from their values. BaseObserver reads CODE from error objects.
 */
package com.android.library.retrofit;

public class Constants {

    /**
     * BASE_HTML_URL and BASE_IMG_URL are static but not final, so any code may reassign them at
     * runtime, and later readers see the new base.
     */
    public static String BASE_HTML_URL = "https://m.appsite.example/";

    /**
     * As a compile-time constant, BASE_URL is inlined into each class that reads it, so a change
     * to it needs those classes rebuilt.
     */
    public static final String BASE_URL = "https://api.appsite.example/";

    public static String BASE_IMG_URL = "https://s.appsite.example/";

    /**
     * String labels for the MD5 and HMAC signing methods and the UTF-8 charset name.
     */
    public static final String SIGN_METHOD_MD5 = "MD5";
    public static final String SIGN_METHOD_HMAC = "HMAC";
    public static final String CHARSET_UTF8 = "UTF-8";

    /**
     * The meta values in ApiManager's second postData go under the query name meta[] written in
     * its annotation, not through this constant.
     */
    public static final String META = "meta";

    /** POST请求的属性值 */
    public static final String APPKEY = "YOUR_APP_KEY";
    public static final String SECRET = "YOUR_APP_SECRET";
    /**
     * PLATFORM is a key and ANDROID is a value for it; the keys down to VERCODE are the common
     * request attributes.
     */
    public static final String PLATFORM = "platform";
    public static final String ANDROID = "android";
    public static final String API = "api";
    public static final String MODE = "mode";
    public static final String RID = "rid";
    /**
     * BaseObserver treats this key specially: Retrofit's null-value error for the query key token
     * gives no failure callback.
     */
    public static final String TOKEN = "token";
    public static final String VER = "ver";
    public static final String DEVICE = "device";
    public static final String VERCODE = "vercode";


    /**主要属性*/
    public static final String BLOCKID = "blockid";
    public static final String BID = "bid";
    public static final String CID = "cid";
    public static final String PID = "pid";
    public static final String SEARCH_HISTORY = "search_history_tag";
    public static final String JXW_UTOKEN = "jxw_utoken_tag";
    public static final String PROVINCE = "province";
    /**
     * The value is spelled mode_positon, and every reader and writer must use that exact spelling,
     * so use the constant rather than retyping it.
     */
    public static final String MODE_POSITION = "mode_positon";

    /** 网络请求的各种属性值 */
    public static final String RECCODE = "recCode";

    /**
     * RECCODE and REC_CODE are two different keys, recCode and rec_code, so pick the one whose
     * case style matches the field.
     */
    public static final String REC_CODE = "rec_code";

    public static final String MONEY = "money";

    public static final String AMOUNT = "amount";

    public static final String ACCOUNT = "account";

    public static final String FORCE = "force";

    public static final String ICONURL = "iconurl";

    public static final String AVATAR = "avatar";

    public static final String TODAY_INCOME = "today_income";

    public static final String INVITE_SUM = "invite_sum";

    /**
     * Name and value differ here: ALL_INCOME_BALANCE is rmbTotal, and SHARECODE below is income,
     * so search by value when matching a field.
     */
    public static final String ALL_INCOME_BALANCE = "rmbTotal";

    public static final String BANK_BALANCE = "bankBalance";

    public static final String SHARE_URL = "share_url";

    public static final String QR_URL = "qr_code";

    public static final String QR_CODE_URL = "qrcode_url";

    public static final String EXCHANGE_PER = "exchange_per";

    public static final String WXPAY_URL = "wxpay_url";

    public static final String AGREEMENT_URL = "agreement_file_url";

    public static final String USERNAME = "username";

    public static final String ID = "id";

    public static final String TYPE = "type";

    public static final String NICKNAME = "nickname";

    public static final String CHANNEL = "channel";

    public static final String PHONE = "phone";

    public static final String NEE_REC_CODE = "neeRecCode";

    public static final String RE_PASS = "re_pass";

    public static final String PASSWORD = "password";

    public static final String UID = "uid";

    public static final String BEAN = "bean";

    public static final String BEAN_BALANCE = "beanBalance";

    public static final String DIAMOND = "diamond";

    public static final String DIAMOND_BALANCE = "diamondBalance";

    public static final String SHARECODE = "income";

    public static final String NAME = "name";

    public static final String GENDER = "gender";

    public static final String BIRTHDAY = "birthday";

    public static final String ADDRESS = "address";

    public static final String LEVEL = "level";

    /**
     * CODE is the key BaseObserver reads from an error object to get the result code passed to
     * onRequestFail.
     */
    public static final String CODE = "code";

    public static final String FOLLOWER = "follower";


    public static final String CAPTCHA = "captcha";


    public static final String BINDS = "binds";

    public static final String OAUTH = "oauth";

    public static final String EXPIRE = "expire";

    /**
     * ENABLE's value is enabled, which does not match its name letter for letter.
     */
    public static final String ENABLE = "enabled";

    public static final String ALLOW_REG = "allowReg";

    public static final String TENCENT_APP_ID = "tencent_app_id";
    public static final String ALIPAY_AUTH = "alipay_auth";
    public static final String TENCENT_OPEN = "tencent_open";
    public static final String ALIPAY_NICK = "alipay_nick";
    public static final String ALI_ACCOUNT = "ali_account";
    public static final String ALI_NAME = "ali_name";
    public static final String SCREEN_NAME = "screen_name";

    public static final String ACTIVE = "active_list";

    public static final String PAGE = "page";


    /**
     * FLCARD_S and ISSHOWEV are old_usr_mod2 and old_usr_mod, two different keys despite their
     * similar values.
     */
    public static final String FLCARD_S = "old_usr_mod2";

    public static final String H_URL = "h5_url";

    public static final String TID = "tid";

    public static final String TIMEOUT = "timeout";

    public static final String GOODS_ID = "goods_id";

    public static final String ISSHOWEV = "old_usr_mod";

    public static final String CHECKPIC = "qq_is_vaild";
    public static final String ENTERTAINISSHOW = "enter_v_t";
    public static final String ENTERTAIN_BLOCK = "block";

    public static final String PAGE_SIZE = "page_size";
    public static final String ACTIVE_VALUE = "active";
    public static final String IS_FIRST= "is_first";
    public static final String FIRST_REGISTER = "first_register";
    /**
     * SIGNDAY's value is singday, with letters swapped against the name; the value is what is
     * used.
     */
    public static final String SIGNDAY = "singday";
    public static final String CURRENT_DAY = "current_day";
    public static final String ZCODE = "zcode";
    public static final String CARD_TYPE = "card_type";
    public static final String TODAY_INCOME_RMG = "today_rmb";
    public static final String VIP_SALARY = "vip_salary";
    public static final String LEVEL_DIS = "level_dis";
    public static final String BANK_SECRET = "bank_secret";
    public static final String MAX_NUM = "max_num";


    public static final String VIP= "vip";

    public static final String SIZE = "size";
    public static final String PASS = "pass";

    public static final String QQ = "qq";

    public static final String RESET_PWD = "reset_pwd";

    public static final String DATE = "date";

    public static final String STATUS = "status";

    public static final String SESSION = "session";

    public static final String YM = "ym";

    public static final String LOGIN_CODE = "login_code";

    public static final String CODE_LOGIN = "codeLogin";

    /**
     * UPDATE_META's value is updataMeta and is used exactly as written.
     */
    public static final String UPDATE_META = "updataMeta";

    /**
     * limitWith breaks the upper-case naming around it but is an ordinary key constant.
     */
    public static final String limitWith = "limit_with";
    public static final String RED_BOT = "red_bot";
    public static final String SORT_TYPE = "sort_type";
    public static final String PERIODS = "period";
    public static final String SERVICE_QQ = "custom_qq";
    public static final String RED = "red";
}
