/*
 * Routes info and error messages to the Android log. When a Handler is registered, each message is
 * also posted to it as text. A static enable flag silences both outputs.
 */
package com.cysato.bdspeechen.util;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

public class Logger {

	private static final String INFO = "INFO";

	private static final String ERROR = "ERROR";

	private static final String TAG = "Logger";

	private static boolean ENABLE = true;

	/**
	 * Shared by all callers. Passing null to setHandler stops the forwarding.
	 */
	private static Handler handler;

	public static void info(String msg) {
		info(TAG, msg);
	}

	public static void info(String tag, String msg) {
		log(INFO, tag, msg);
	}

	public static void error(String msg) {
		error(TAG, msg);
	}

	public static void error(String tag, String msg) {
		log(ERROR, tag, msg);
	}

	public static void setHandler(Handler handler) {
		Logger.handler = handler;
	}

	private static void log(String type, String tag, String msg) {
		if (!ENABLE) {
			return;
		}
		if (type.equals(INFO)) {
			Log.i(tag, msg);
		} else if (type.equals(ERROR)) {
			Log.e(tag, msg);
		}

		if (handler != null) {
			Message message = Message.obtain();
			// The text is the type in brackets, then the message, then a newline, for example
			// "[INFO]ready". The tag is left out.
			message.obj = "[" + type + "]" + msg + "\n";
			handler.sendMessage(message);
		}
	}

	public static void setEnable(boolean enable) {
		Logger.ENABLE = enable;
	}
}
