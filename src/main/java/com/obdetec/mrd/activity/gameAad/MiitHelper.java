/*
 * Reads the device's OAID through the mdid SDK: install initialises the SDK's library, and
 * getDeviceIds stores a listener and starts the SDK with this object as its IIdentifierListener.
 * The SDK later calls OnSupport, which reads the OAID, shuts the supplier down and passes the
 * result to the stored listener once.
 */
package com.obdetec.mrd.activity.gameAad;

import android.content.Context;
import android.util.Log;

import com.bun.miitmdid.core.IIdentifierListener;
import com.bun.miitmdid.core.JLibrary;
import com.bun.miitmdid.core.MdidSdk;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.supplier.IdSupplier;

/***
 *设备唯一标识获取类*
 */
public class MiitHelper implements IIdentifierListener {


    private static final String TAG = "MiitHelper";

    private AppIdsUpdater _listener;

    public static void install(Context context) {
        JLibrary.InitEntry(context);
    }

    public int getDeviceIds(Context cxt, AppIdsUpdater _listener) {

        this._listener = _listener;
        // The return value is the SDK's start-up result code; the OAID itself arrives later in
        // OnSupport.
        return CallFromReflect(cxt);

    }

    private int CallFromReflect(Context cxt) {

        return MdidSdkHelper.InitSdk(cxt, false, this);

    }

    private int DirectCall(Context cxt) {

        return new MdidSdk().InitSdk(cxt, this);

    }

    @Override
    public void OnSupport(boolean isSupport, IdSupplier _supplier) {
        Log.d("MiitHelper", "OnSupport: " + isSupport);
        // With no supplier the listener is kept and not called.
        if (_supplier == null)
            return;

        String oaid = _supplier.getOAID();

        _supplier.shutDown();
        if (_listener != null) {
            _listener.OnIdsAvailed(isSupport, oaid);
            // Clearing the listener means each getDeviceIds call reports to its listener at most
            // once.
            _listener = null;
        }

    }

    // Miit获取OAID回调接口
    public interface AppIdsUpdater {
        void OnIdsAvailed(boolean isSupport, String oaid);
    }

}
