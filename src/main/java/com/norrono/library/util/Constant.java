/*
 * Shared constants: the Handler success code, the failure codes passed to
 * HttpRequestCallback.onRequestFail, preference keys, and three mutable static strings that
 * BaseAsyncTask fills lazily and sends as request headers.
 */
package com.norrono.library.util;

public class Constant {
    //http 请求成功
    public static final int HANDLER_SUCCESS = 100;
    /**
     * Local failure codes 0 to 4. A server-side failure passes the server's own code instead, so
     * the two can coincide; for example, a server code of 1 equals FAIL002.
     */
    public static final int FAIL001 = 0;
    public static final int FAIL002 = 1;
    public static final int FAIL003 = 2;
    public static final int FAIL004 = 3;
    public static final int FAIL005 = 4;
    public static final int NOTIF_SUCCESS = 1000;

    public static final String CRASH_USERKEY = "CRASH_USERKEY";
    public static final String CRASH_APPID =  "YOUR_CRASH_APPID";
    public static final int NOTIFICATION_ID = 1;
    public static final String WEIXIN_WEBURL = "http://weixin.qq.com/cgi-bin/readtemplate?uin=&stype=&fr=m.baidu.com&lang=zh_CN&check=false&t=w_down";

    /**
     * Tag and key BaseAsyncTask uses to read MRDSIGN from SharePreUtil.
     */
    public final static String MRDSIGN_TAG = "MRDSIGN_TAG";
    public final static String MRDSIGN_KEY = "MRDSIGN_KEY";

    // 签名
    public static String MRDSIGN = "";
    // umeng device token
    public static String UMENG_DEVICE_TOKEN = "";
    // MSA OAID
    public static String MSA_OAID = "";


}
