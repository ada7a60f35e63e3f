/*
 * Holds one process-wide status number in a singleton created on first use. A new process starts
 * at STATUS_FORCE_KILLED until setAppStatus is called, and setAppStatus accepts any int.
 */
package com.velsavan.appstatus;

/**
 * 应用状态：进程被系统回收后重建时状态回到 STATUS_FORCE_KILLED，由启动页置为 STATUS_NORMAL。
 */
public class AppStatusManager {
    // 被回收后重建
    public static final int STATUS_FORCE_KILLED = -1;
    // 正常启动
    public static final int STATUS_NORMAL = 1;

    private static AppStatusManager mInstance;

    private int mAppStatus = STATUS_FORCE_KILLED;

    public static AppStatusManager getInstance() {
        if (mInstance == null) {
            mInstance = new AppStatusManager();
        }
        return mInstance;
    }

    public int getAppStatus() {
        return mAppStatus;
    }

    public void setAppStatus(int appStatus) {
        this.mAppStatus = appStatus;
    }
}
