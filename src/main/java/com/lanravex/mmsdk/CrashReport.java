/*
 * Builds a plain-text crash report from a thread and a throwable and appends it to a file. The
 * report is stamped with the current local time and includes device lines from DeviceSummary.
 * fromThrowable is the only way to create an instance, and writeToFile then adds one more copy to
 * the file on every call.
 */
package com.lanravex.mmsdk;

import android.content.Context;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CrashReport {

    private final String content;

    private CrashReport(String content) {
        this.content = content;
    }

    public static CrashReport fromThrowable(Thread t, Throwable e, Context ctx) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        PrintStream out = new PrintStream(stream);
        // A new formatter is made on each call, so the formatter, which is not thread-safe, is
        // never shared between threads. The pattern has no zone, so the device's default time zone
        // applies.
        SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日HH:mm:ss");
        Date now_date = new Date(System.currentTimeMillis());
        String nowString = format.format(now_date);
        out.append("\n");
        out.append("时间:" + nowString).append("\n");
        out.append(DeviceSummary.getDeviceInfo(ctx));
        out.append(t.getName()).append("(threadID=" + t.getId() + ")").append("\n");
        // getMessage may be null, and PrintStream.append then writes the text "null".
        out.append(e.getMessage()).append("\n");
        e.printStackTrace(out);

        return new CrashReport(stream.toString());
    }

    public void writeToFile(File file) {
        PrintWriter pw = null;
        try {
            // Append mode keeps earlier reports in the file. If the file cannot be opened, the
            // exception is caught and only printed.
            pw = new PrintWriter(new BufferedOutputStream(new FileOutputStream(file, true)));
            pw.println(content);
            pw.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (pw != null) {
                pw.close();
            }
        }
    }

    @Override
    public String toString() {
        return content;
    }

}
