/*
 * Reads a whole byte stream as GBK text and returns it with every line, the last one included,
 * ended by "\n", whatever line terminator the input used. An IOException stops reading and the
 * text gathered so far is returned; the stream is not closed here.
 */
package com.lanravex.mmsdk.utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

public class GbkReader {

    /**
     * 读取封装Gbk文本文件
     */
    public static String readGbkText(InputStream inputStream){
        InputStreamReader isr = null;
        try {
            isr = new InputStreamReader(inputStream, "gbk");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        BufferedReader in = new BufferedReader(isr);
        StringBuffer buffer = new StringBuffer("");
        String line = "";
        try {
            while ((line = in.readLine()) != null) {
                buffer.append(line);
                buffer.append("\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return buffer.toString();
    }
}
