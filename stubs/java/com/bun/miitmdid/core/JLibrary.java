// Stand-in for the MSA/MIIT OAID SDK (not served by any registry): nothing to load.
package com.bun.miitmdid.core;

import android.content.Context;

public class JLibrary {

    public static void InitEntry(Context context) {
    }
}
