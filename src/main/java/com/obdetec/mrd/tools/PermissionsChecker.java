/*
 * Reports whether any of the given Android runtime permissions is denied to the held context.
 */
package com.obdetec.mrd.tools;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

/**
 * 检查权限
 */
public class PermissionsChecker {

    private final Context mContext;

    public PermissionsChecker(Context mContext) {

        this.mContext = mContext;
    }

    /**
     * @return true:被禁用  false：可用
     */
    public boolean lacksPermissions(String... permissions) {

        // Stops at the first denied permission; with no arguments nothing is checked and false is
        // returned.
        for (String permission : permissions) {

            if (lacksPermission(permission)) {

                return true;
            }
        }
        return false;
    }

    /**
     * -1：禁用  0：可用
     */
    private boolean lacksPermission(String permission) {

        return ContextCompat.checkSelfPermission(mContext, permission) == PackageManager.PERMISSION_DENIED;
    }
}
