// Stand-in for the AndPermission library (the served 2.0.1 has another API): checks permissions with ContextCompat.checkSelfPermission.
package com.yanzhenjie.permission;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * AndPermission.with(context).permission(...).onGranted(action).onDenied(action).start():
 * start() checks each permission (it does not ask the user) and, on the calling thread, calls
 * onGranted with all of them when all are held, else onDenied with those not held.
 */
public final class AndPermission {

    private AndPermission() {
    }

    public static Request with(Context context) {
        return new Request(context);
    }

    public static final class Request {

        private final Context mContext;
        private String[] mPermissions = new String[0];
        private Action mGranted;
        private Action mDenied;

        private Request(Context context) {
            mContext = context;
        }

        public Request permission(String... permissions) {
            mPermissions = permissions;
            return this;
        }

        public Request onGranted(Action action) {
            mGranted = action;
            return this;
        }

        public Request onDenied(Action action) {
            mDenied = action;
            return this;
        }

        public void start() {
            List<String> denied = new ArrayList<>();
            for (String permission : mPermissions) {
                if (ContextCompat.checkSelfPermission(mContext, permission) != PackageManager.PERMISSION_GRANTED) {
                    denied.add(permission);
                }
            }
            if (denied.isEmpty()) {
                if (mGranted != null) {
                    mGranted.onAction(new ArrayList<>(Arrays.asList(mPermissions)));
                }
            } else if (mDenied != null) {
                mDenied.onAction(denied);
            }
        }
    }
}
