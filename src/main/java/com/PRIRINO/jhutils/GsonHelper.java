/*
 * Lazily creates one shared Gson with double-checked locking and serializes objects through it.
 * toJson returns "" for null input, and also for any serialization failure after printing and
 * logging the exception.
 */
package com.PRIRINO.jhutils;

import com.PRIRINO.config.MSLog;
import com.google.gson.Gson;

public class GsonHelper {

	private static Gson mGson;
	private static String LOGTAG = "GsonHelper";

	public static Gson getGson() {

		if (mGson == null) {
			synchronized (GsonHelper.class) {
				if (mGson == null) {
					mGson = new Gson();
				}
			}
		}
		return mGson;
	}

	public static String toJson(Object object) {
		String jsonStr = "";
		try {
			if (object == null) {
				jsonStr = "";
			} else {
				jsonStr = getGson().toJson(object);
			}

		} catch (Exception e) {
			e.printStackTrace();
			MSLog.d(LOGTAG, "-------------toJson error:" + e.toString());
			jsonStr = "";
		}
		return jsonStr;
	}

}
