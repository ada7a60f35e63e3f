/*
 * Installs itself as the process-wide default handler for uncaught exceptions and writes each
 * crash report to a crash folder in the app's private files. init must run to capture the
 * application Context and the handler installed before it; uncaughtException first saves the
 * report and then hands the exception to that earlier handler. saveCrashInfo2File can also be
 * called directly for caught exceptions.
 */
package com.android.library.file;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.android.library.IApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Writes uncaught exceptions (and any Throwable handed to saveCrashInfo2File) to a log file under
 * the app's files dir, then passes an uncaught one on to the handler that was installed before.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static final String TAG = "CrashHandler";

    private static volatile CrashHandler mInstance;

    private Context mContext;
    /**
     * The handler that was the default before init; it receives every uncaught exception after the
     * report is saved.
     */
    private Thread.UncaughtExceptionHandler mDefaultHandler;

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        if (mInstance == null) {
            synchronized (CrashHandler.class) {
                if (mInstance == null) {
                    mInstance = new CrashHandler();
                }
            }
        }
        return mInstance;
    }

    public void init(Context context) {
        mContext = context.getApplicationContext();
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // Skips registration when this is already installed, so a second init cannot make this its
        // own predecessor and loop.
        if (current != this) {
            mDefaultHandler = current;
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // Saved first, because the handler called next may end the process.
        saveCrashInfo2File(ex);
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        } else {
            ex.printStackTrace();
        }
    }

    /**
     * Returns the name of the file written, or null when nothing could be written.
     */
    public String saveCrashInfo2File(Throwable ex) {
        // Falls back to the application's context when init has not run.
        Context context = mContext != null ? mContext : IApplication.getInstance().getContext();
        StringWriter writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        // The report starts with the time, device model and SDK level, followed by the full stack
        // trace.
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
        printWriter.println("time=" + time);
        printWriter.println("model=" + Build.MODEL);
        printWriter.println("sdk=" + Build.VERSION.SDK_INT);
        ex.printStackTrace(printWriter);
        printWriter.close();
        // Named after the current millisecond, as crash-<millis>.log, so each report gets its own
        // file in the crash folder.
        String fileName = "crash-" + System.currentTimeMillis() + ".log";
        try {
            File dir = new File(context.getFilesDir(), "crash");
            if (!dir.exists()) {
                dir.mkdirs();
            }
            FileOutputStream fos = new FileOutputStream(new File(dir, fileName));
            try {
                fos.write(writer.toString().getBytes("UTF-8"));
            } finally {
                // Closed in finally so that the stream is released even when the write fails.
                fos.close();
            }
            return fileName;
        } catch (Exception e) {
            Log.e(TAG, "saveCrashInfo2File", e);
        }
        return null;
    }
}
