/*
 * Makes itself the process-wide default uncaught-exception handler and hands every uncaught
 * throwable, with its thread, to a UnionReporterExecutor built around the handler that was the
 * default before.
 */
package com.lanravex.mmcy.union.sdk.exception;

import android.app.Application;
import android.util.Log;

public class UnionErrorReporter implements Thread.UncaughtExceptionHandler {

    private final UnionReporterExecutor mReporterExecutor;

    /**
     * The old default must be read before setDefaultUncaughtExceptionHandler replaces it, or the
     * executor would only ever see this reporter.
     */
    UnionErrorReporter(Application context, boolean enabled) {
        // 取得系统当前默认的异常处理handler
        Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();

        // 初始化reporter executor
        mReporterExecutor = new UnionReporterExecutor(context, defaultHandler);
        mReporterExecutor.setEnabled(enabled);

        // 将自定义的handler设置成系统默认的handler
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    /** 在应用启动时安装一次 */
    public static void init(Application context) {
        new UnionErrorReporter(context, true);
    }

    public void setEnabled(boolean enabled) {
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // 交给reporter executor处理异常
        Log.e("UNION","出异常了");
        mReporterExecutor.execute(thread, ex);
    }
}
