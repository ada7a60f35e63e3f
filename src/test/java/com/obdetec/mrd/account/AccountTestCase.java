package com.obdetec.mrd.account;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.norrono.library.util.Constant;
import com.norrono.library.util.SharePreUtil;
import com.norrono.mrd.R;
import com.obdetec.mrd.AppTestCase;
import com.obdetec.mrd.activity.MainActivity;
import com.obdetec.mrd.activity.PhoneLoginActivity;
import com.obdetec.mrd.activity.RegisterActivity;
import com.obdetec.mrd.activity.StartPageActivity;
import com.obdetec.mrd.activity.personcenter.PersonalSettingActivity;
import com.obdetec.mrd.database.DbCacheDao;
import com.obdetec.mrd.tools.Constants;
import com.obdetec.mrd.tools.Tools;
import com.obdetec.mrd.widgets.MessageVerificateView;
import com.obdetec.mrd.widgets.PhoneView;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import backend.User;

import static org.robolectric.Shadows.shadowOf;

/** Shared steps of the sign-in and account tests. */
@Config(shadows = NullTextToastShadow.class)
abstract class AccountTestCase extends AppTestCase {

    protected final Application app = RuntimeEnvironment.getApplication();

    /** Each test starts as a fresh process would: nobody signed in in memory. */
    @Before
    public void freshProcess() {
        Constant.MRDSIGN = "";
        Constants.getInstance().getUserInfoEntity().setLock(0);
        ShadowToast.reset();
    }

    /** The launcher starts the app; returns the MainActivity it opens. */
    protected static MainActivity launch() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Robolectric.buildActivity(StartPageActivity.class, launcher).setup();
        return waitForStarted(MainActivity.class);
    }

    /** Tab 4 of the signed-in user's main screen → its settings entry. */
    protected static PersonalSettingActivity openSettings(MainActivity main) {
        main.findViewById(R.id.id_personalCenter).performClick();
        View[] entry = new View[1];
        waitUntil("the settings entry", () -> (entry[0] = shownById(main.getWindow().getDecorView(), R.id.id_setLayout)) != null);
        entry[0].performClick();
        return waitForStarted(PersonalSettingActivity.class);
    }

    /** The value a settings row shows. */
    protected static String right(Activity screen, int row) {
        return ((TextView) screen.findViewById(row).findViewById(R.id.id_rightTextView)).getText().toString();
    }

    static View shownById(View view, int id) {
        if (view.getId() == id && view.isShown()) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = shownById(((ViewGroup) view).getChildAt(i), id);
                if (found != null) return found;
            }
        }
        return null;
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
        shadowOf(app).clearNextStartedActivities();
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

    protected static void waitForToast(String text) {
        waitUntil("the toast \"" + text + "\"", () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }
}
