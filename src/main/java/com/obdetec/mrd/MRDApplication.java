/*
 * Sets up app-wide services once the library's IApplication has run its own onCreate. Crash
 * logging and the file helper come first, and then a WeChat API is created and registered with the
 * app ID. The API is stored in WeiXinUtil for later use, and the MiitHelper is installed last.
 */
package com.obdetec.mrd;

import com.android.library.IApplication;
import com.android.library.file.CrashHandler;
import com.norrono.library.util.FileUtils;
import com.obdetec.mrd.activity.gameAad.MiitHelper;
import com.obdetec.mrd.tools.Constants;
import com.obdetec.mrd.tools.WeiXinUtil;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 应用入口：库的 IApplication 之上，初始化崩溃记录、文件目录、微信和设备标识。
 */
public class MRDApplication extends IApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        CrashHandler.getInstance().init(this);
        FileUtils.getInstance().init(this);
        // One API instance is created, registered under the same ID and handed to WeiXinUtil, so
        // other code must get it from there and not create its own.
        IWXAPI api = WXAPIFactory.createWXAPI(this, Constants.getInstance().WEIXIN_APPID, true);
        api.registerApp(Constants.getInstance().WEIXIN_APPID);
        WeiXinUtil.getInstance().setmApi(api);
        MiitHelper.install(this);
    }
}
