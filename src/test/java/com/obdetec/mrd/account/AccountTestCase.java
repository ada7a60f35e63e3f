package com.obdetec.mrd.account;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.norrono.library.util.SharePreUtil;
import com.norrono.mrd.R;
import com.obdetec.mrd.AppTestCase;
import com.obdetec.mrd.activity.MainActivity;
import com.obdetec.mrd.activity.PhoneLoginActivity;
import com.obdetec.mrd.activity.RegisterActivity;
import com.obdetec.mrd.activity.personcenter.PersonalSettingActivity;
import com.obdetec.mrd.database.DbCacheDao;
import com.obdetec.mrd.tools.Tools;
import com.obdetec.mrd.widgets.MessageVerificateView;
import com.obdetec.mrd.widgets.PhoneView;

import org.robolectric.RuntimeEnvironment;

import backend.User;

import static org.robolectric.Shadows.shadowOf;

/** Shared steps of the sign-in and account tests. */
abstract class AccountTestCase extends AppTestCase {

    protected final Application app = RuntimeEnvironment.getApplication();

    /** Tab 4 of the signed-in user's main screen → its settings entry. */
    protected static PersonalSettingActivity openSettings(MainActivity main) {
        main.findViewById(R.id.id_personalCenter).performClick();
        waitForShown("the settings entry", main, R.id.id_setLayout).performClick();
        return waitForStarted(PersonalSettingActivity.class);
    }

    /** The value a settings row shows. */
    protected static String right(Activity screen, int row) {
        return ((TextView) screen.findViewById(row).findViewById(R.id.id_rightTextView)).getText().toString();
    }

    /** Tab 4 as a guest → RegisterActivity → phone entry; one-key login is unavailable on this device. */
    protected PhoneLoginActivity openPhoneLogin() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        launch().findViewById(R.id.id_personalCenter).performClick();
        RegisterActivity register = waitForStarted(RegisterActivity.class);
        register.findViewById(R.id.id_phoneTextView).performClick();
        return waitForStarted(PhoneLoginActivity.class);
    }

    protected static void typePhone(Activity screen, String phone) {
        ((PhoneView) screen.findViewById(R.id.id_phoneView)).getM_editText().setText(phone);
    }

    protected static void typeCode(Activity screen, String code) {
        ((MessageVerificateView) screen.findViewById(R.id.id_messageVerificateView)).getM_editText().setText(code);
    }

    /** The device has the WeChat app. */
    protected void installWechat() {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.tencent.mm";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = "com.tencent.mm";
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /** Stores a login of the user (lock 4) as the app does, as if signed in before this run. */
    protected void signInAs(User user) {
        JsonObject login = new JsonObject();
        synchronized (backend.state()) {
            login.addProperty("mrdsign", backend.state().newSign(user));
            login.add("userinfo", user.userinfo());
        }
        Tools.getInstance().phoneLoginSuccess(app, login.toString(), user.phone);
        clearStarted();
    }

    /** A new account made in the stand-in (someone who signed up elsewhere), with lock 4. */
    protected static User otherUser(String phone) {
        synchronized (backend.state()) {
            User u = backend.state().addUser(phone);
            u.lock = 4;
            return u;
        }
    }

    /** The code that the stand-in's SMS gateway sent to the phone, or null. */
    protected static String smsCode(String phone) {
        synchronized (backend.state()) {
            return backend.state().smsCodes.get(phone);
        }
    }

    protected String storedSign() {
        return SharePreUtil.getString(app, "MRDSIGN_TAG", "MRDSIGN_KEY");
    }

    protected String storedLogin() {
        return DbCacheDao.getInstance(app).searchValue("SQLITE_LOGIN");
    }
}
