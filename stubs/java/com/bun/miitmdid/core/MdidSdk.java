// Stand-in for the MSA/MIIT OAID SDK (not served by any registry): the OAID is the device's Settings.Secure.ANDROID_ID.
package com.bun.miitmdid.core;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.bun.miitmdid.supplier.IdSupplier;

public class MdidSdk {

    /** InitSdk result: the identifier was handed to the listener. */
    public static final int INIT_OK = 0;

    /**
     * Calls the listener at once, on the calling thread, with a supplier of ANDROID_ID, then
     * returns INIT_OK.
     */
    public int InitSdk(Context context, IIdentifierListener listener) {
        final String oaid = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        listener.OnSupport(!TextUtils.isEmpty(oaid), new IdSupplier() {
            @Override
            public String getOAID() {
                return oaid;
            }

            @Override
            public void shutDown() {
            }
        });
        return INIT_OK;
    }
}
