/*
 * Returns the response data as given, whatever the action code.
 */
package com.lanravex.mmsdk.network;

public class ResponseParser
{
	public static Object parseData(Object data, int status) {
		return data;
	}

}
