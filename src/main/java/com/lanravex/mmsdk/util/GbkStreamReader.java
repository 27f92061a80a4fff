/*
 * Reads an entire byte stream as GBK text line by line and returns it with each line ending
 * normalized to a single "\n", including after the last line.
 */
package com.lanravex.mmsdk.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

public class GbkStreamReader {
	public static String readAllText(InputStream inStream) {
		InputStreamReader readerStream = null;
		try {
			readerStream = new InputStreamReader(inStream,"gbk");
		} catch (UnsupportedEncodingException e) {

			e.printStackTrace();
		}
		BufferedReader buffer = new BufferedReader(readerStream);
		StringBuffer sb = new StringBuffer("");
		String line;
		try {
			// An IOException ends the loop and the text read so far is returned; the stream is not
			// closed here.
			while ((line = buffer.readLine()) != null) {
				sb.append(line);
				sb.append("\n");
			}
		} catch (IOException e) {

			e.printStackTrace();
		}
		return(sb.toString());
	}
}
