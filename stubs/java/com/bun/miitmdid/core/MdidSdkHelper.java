// Stand-in for the MSA/MIIT OAID SDK (not served by any registry): hands on to MdidSdk.
package com.bun.miitmdid.core;

import android.content.Context;

public class MdidSdkHelper {

    public static int InitSdk(Context context, boolean logEnabled, IIdentifierListener listener) {
        return new MdidSdk().InitSdk(context, listener);
    }
}
