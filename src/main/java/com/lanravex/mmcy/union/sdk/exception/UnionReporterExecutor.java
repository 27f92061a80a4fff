package com.lanravex.mmcy.union.sdk.exception;

import android.app.Application;

import java.io.File;

/**
 * Writes an uncaught exception's report to files/union_crash.log, then hands the exception on to the
 * handler that was there before.
 */
public class UnionReporterExecutor {
    private final Application mContext;
    private final Thread.UncaughtExceptionHandler mDefaultHandler;
    /**
     * On by default. When off, the crash is still handed on.
     */
    private boolean mEnabled = true;

    public UnionReporterExecutor(Application context, Thread.UncaughtExceptionHandler defaultHandler) {
        mContext = context;
        mDefaultHandler = defaultHandler;
    }

    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }

    public void execute(Thread thread, Throwable tr) {
        // The report is written before the earlier handler runs, because that handler usually ends
        // the process.
        if (mEnabled) {
            UnionCrashReportData.produce(thread, tr, mContext)
                    .writeToFile(new File(mContext.getFilesDir(), "union_crash.log"));
        }
        // With no earlier handler, only the file records the crash.
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, tr);
        }
    }
}
