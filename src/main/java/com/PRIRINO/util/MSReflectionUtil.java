/*
 * Invokes a possibly non-public method by reflection, starting at the target's class and walking
 * up through its superclasses; any failure is logged and gives null.
 */
package com.PRIRINO.util;

import com.PRIRINO.config.MSLog;

import java.lang.reflect.Method;

/**
 * 反射调用
 */
public class MSReflectionUtil {
	private static final String TAG = "MSReflectionUtil";

	/**
	 * 调用 target 的方法 methodName（可以是父类中不公开的方法），参数类型为 types，参数为 args。
	 */
	public static Object invokeMethod(Object target, String methodName, Object[] args, Class<?>[] types) {
		// getDeclaredMethod sees only one class, so the loop climbs the hierarchy; the nearest
		// match wins, and an invoke error ends the search at once.
		for (Class<?> cls = target.getClass(); cls != null; cls = cls.getSuperclass()) {
			try {
				Method method = cls.getDeclaredMethod(methodName, types);
				method.setAccessible(true);
				return method.invoke(target, args);
			} catch (NoSuchMethodException e) {
				// 到父类中找
			} catch (Exception e) {
				MSLog.e(TAG, "invokeMethod " + methodName + ": " + e);
				return null;
			}
		}
		MSLog.e(TAG, "invokeMethod: no method " + methodName);
		return null;
	}
}
