/*
 * Captures an uncaught throwable as one text report that is fixed once built. produce writes a
 * timestamp, the system info from UnionSysInfo, the thread name and id, the message and the full
 * stack trace into a single in-memory PrintStream, then keeps the collected text; writeToFile
 * appends that text to a file and toString returns it.
 */
package com.lanravex.mmcy.union.sdk.exception;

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

public class UnionCrashReportData {

    private final String info;

    private UnionCrashReportData(String crashInfo) {
        this.info = crashInfo;
    }

    public static UnionCrashReportData produce(Thread thread, Throwable tr, Context context) {
        //生成收集到的所有异常信息
        ByteArrayOutputStream baos=new ByteArrayOutputStream();
        PrintStream print=new PrintStream(baos);
        SimpleDateFormat formatter=new SimpleDateFormat("yyyy年MM月dd日HH:mm:ss");
        Date curDate=new   Date(System.currentTimeMillis());//获取当前时间
        String time=formatter.format(curDate);
        print.append("\n");
        print.append("时间:"+time).append("\n");
        print.append(UnionSysInfo.getSysInfo(context));
        print.append(thread.getName()).append("(threadID="+thread.getId()+")").append("\n");
        // A throwable without a message is written as the text null, because PrintStream appends a
        // null sequence as "null".
        print.append(tr.getMessage()).append("\n");
        tr.printStackTrace(print);

        return new UnionCrashReportData(baos.toString());
    }

    public void writeToFile(File file) {
        PrintWriter pw = null;
        try {
            // Opened in append mode, so reports from later crashes pile up after earlier ones in
            // the same file.
            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file, true));
            pw = new PrintWriter(bos);
            pw.println(info);
            pw.flush();

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // pw stays null when the file can't be opened, and then only that IOException's stack
            // trace is printed.
            if (pw != null) {
                pw.close();
            }
        }
    }

    @Override
    public String toString() {
        return info;
    }
}
