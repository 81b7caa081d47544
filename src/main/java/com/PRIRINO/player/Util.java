/*
 * Static helpers for an Android app, most of which read system services, package data, resources
 * or preferences through the shared appActivity field, so setAppActivity must run before them.
 * Where appActivity is still null, some SharedPreferences readers catch the NullPointerException
 * and return a default, while the other methods that use the field throw. URI templates flow from
 * replaceUri, which finds each {…} placeholder, into replaceParam, which resolves it from device
 * values, resources or a caller table. makeURL resolves a link against a base URL using the
 * replace/remove string helpers. Other mutable static state is notifiManager, set by
 * showNotification, and the login flag kept by its getter and setter.
 */
package com.PRIRINO.player;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningServiceInfo;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.location.Location;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.provider.Settings.SettingNotFoundException;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.PRIRINO.MSCoreLib.MSNetwork.MSNetUtil;
import com.PRIRINO.config.MSLog;
import com.BradaLio.R;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xml.sax.InputSource;

public class Util {
	/**
	 * Shared activity used as the Context for most methods here; it stays null until
	 * setAppActivity is called, and several methods dereference it without a check.
	 */
	public static Activity appActivity;
	private static final String TAG = "BradaLio->Util";
	protected static ProgressDialog progressDialog;
	public final static int SOUND_OPEN = 0;
	public final static int SOUND_CLOSE = 1;
	
	/** 标记常量 标记手机号码 **/
	public final static int TYPE_PHONENUM = 1;
	/** 标记常量 标记IMEI号码 **/
	public final static int TYPE_IMEI = 2; 
	/** 标记常量 标记网络运营商 **/
	public final static int TYPE_OPERATOR = 3; 
	/** 标记常量 标记屏幕宽度 **/
	public final static int TYPE_SCREENW = 4;
	/** 标记常量 标记屏幕高度 **/
	public final static int TYPE_SCREENH = 5;

	public final static int MSG_EXITING = 18;
	public final static int MSG_EXITED = 19;
	public final static int FLAG_LOGOUT = 17;
	
	/**
	 * One or more word characters (letters, digits, underscore) with no length limit; an empty
	 * string fails.
	 */
	private static final String TAG_PWD_REX = "^\\w+$";
	/**
	 * Eleven digits: a leading 1, a second digit of 3, 5 or 8 with a third digit from the listed
	 * set, then eight more. For example, "13812345678" matches, while "14012345678" fails at the
	 * 4.
	 */
	private static final String  TAG_MOBILEPHONE_REX = "^1(3[0-9]|5[012356789]|8[056789])\\d{8}$";
	/**
	 * Surrounding whitespace is allowed. The local part starts with word characters, then segments
	 * of word characters or hyphens, each optionally led by one dot. The domain is alphanumeric
	 * runs joined by '-' or '.', ending in '.' and letters, so "a.b@x-y.com" matches.
	 */
	private static final String TAG_MAIL_REX ="^\\s*\\w+(?:\\.{0,1}[\\w-]+)*@[a-zA-Z0-9]+(?:[-.][a-zA-Z0-9]+)*\\.[a-zA-Z]+\\s*$";

	/**通知显示标识---状态栏区域**/
	public static NotificationManager notifiManager = null;
	
	/**当前系统是否登录成功标识*/
	private static boolean isLoginSuccess = false;
	
	/**
	 * Must be called before any method that reads appActivity. The static field keeps this
	 * activity referenced until it is replaced.
	 */
	public static void setAppActivity(Activity _activity)
	{
		appActivity = _activity;
	}
	
	public static Activity getAppActivity()
	{
		return appActivity;
	}
	
	/**
	 * Returns the versionName of the app's own package, or null when the lookup throws
	 * NameNotFoundException.
	 */
	public static String getPlatFormVersion() {
		PackageManager pm = appActivity.getPackageManager();
		String version = null;
		try {
			PackageInfo packInfo = pm.getPackageInfo(
					appActivity.getPackageName(), 0);
			version = packInfo.versionName;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return version;
	}
	
	/**
	 * Reads the package name from the PackageInfo's ApplicationInfo.
	 */
	public static String getPackageName()
	{
		PackageManager pm = appActivity.getPackageManager();
		String pakName = null;
		try {
			PackageInfo packInfo = pm
					.getPackageInfo(appActivity.getPackageName(), 0);
			if (packInfo != null) {
				ApplicationInfo appInfo = packInfo.applicationInfo;
				pakName = appInfo.packageName;
			}
			if(pakName == null)
			{
				// Falls back to "com.BradaLio" when no package name can be read.
				pakName = "com.BradaLio";
			}
		} catch (NameNotFoundException e) {
			e.printStackTrace();
			// The catch path repeats the fallback, so a value returned from this method is never
			// null.
			if(pakName == null)
			{
				pakName = "com.BradaLio";
			}
		}
		
		return pakName;
	}

	/**
	 * Returns a flat vector of pairs: element 2k is a package name and element 2k+1 is its
	 * versionName, which may be null.
	 */
	public static Vector<String> getAllAppName(Context context) {
		Vector<String> nativePluginList = new Vector<String>();
		List<PackageInfo> packageInfoList = context.getPackageManager()
				.getInstalledPackages(0);

		for (int i = 0; i < packageInfoList.size(); i++) {
			// Keeps only packages whose uid is above 10000. Android gives system components uids
			// below 10000, and uid 10000 itself is skipped as well.
			if (packageInfoList.get(i).applicationInfo.uid > 10000) {
				nativePluginList.addElement(packageInfoList.get(i).packageName);
				nativePluginList.addElement(packageInfoList.get(i).versionName);
			}
		}
		return nativePluginList;
	}

	/**
	 * The pattern is compiled on every call. A null phoneNum makes Pattern.matcher throw
	 * NullPointerException.
	 */
	public static boolean checkMobile(String phoneNum) {
		Pattern p = Pattern
				.compile(TAG_MOBILEPHONE_REX);
		 Matcher m = p.matcher(phoneNum);
		 return m.matches();
	}

	public static boolean isMailAddressValid(String data) { 
		Pattern pattern = Pattern.compile(TAG_MAIL_REX);
		Matcher matcher = pattern.matcher(data);
		if(matcher.matches())
			return true;    
		else
			return false;
	}
	
	/**
	 * The whole string must match TAG_PWD_REX, so "abc_123" passes but "abc 123" fails.
	 */
	public static boolean isPasswordValid(String data){
		Pattern pattern = Pattern.compile(TAG_PWD_REX);
		Matcher matcher = pattern.matcher(data);
		if(matcher.matches())
			return true;    
		else
			return false;
	}
	
	/**
	 * Parses the string form Build.VERSION.SDK and returns -1 if it is not a number.
	 */
	public static int getSDKVersion() {
		int i = -1;
		try {
			i = Integer.valueOf(Build.VERSION.SDK).intValue();
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}

		return i;
	}

	public static Vector<String> convertStreamToString(InputStream is) {
		/*
		 * To read the InputStream we use the BufferedReader.readLine()
		 * method. We iterate until the BufferedReader returns null which
		 * means there's no more data to read. Each line is added to a
		 * Vector which is returned.
		 */

		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		// Lines are stored without terminators. On an IOException, the lines read so far are
		// returned. The stream is closed here in every case, so callers must not reuse it.
		Vector<String> lineData = new Vector<String>();
		String line = null;
		try {
			while ((line = reader.readLine()) != null) {
				lineData.addElement(line);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return lineData;
	}

	/**
	 * True only for MEDIA_MOUNTED, so storage mounted read-only counts as unavailable.
	 */
	public static boolean avaiableSD() {
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}

	/**
	 * Uses String.split limit rules: a positive max caps the piece count and leaves the remainder
	 * in the last piece, so "a/b%20c/d" with max 2 gives ["a", "b c/d"]. Decoding happens after
	 * splitting, so an encoded slash stays inside its piece.
	 */
	public static String[] splitUriContent(String uriContent,int max) {
		String temp[] = uriContent.split("/",max);
		for (int i = 0; i < temp.length; i++) {
			temp[i] = Uri.decode(temp[i]);
		}
		return temp;
	}
	
	/**
	 * Copies text outside braces unchanged and replaces each {…} body with replaceParam's result.
	 * For example, "/i?w={CONST_W}&x={foo|bar}" becomes "/i?w=480&x=1" with a width of 480 and the
	 * table {bar=1}. A null oldUri returns null.
	 */
	public static String replaceUri(String oldUri, Hashtable<String, String> table){
		String newUri = null;
		if(oldUri == null){
			return newUri;
		}
		
		int begin_index = 0;
		int index1 = 0;
		int index2 = 0;
		String param = null;
		StringBuffer tmp = new StringBuffer();
		for (index1 = oldUri.indexOf('{', begin_index); index1 > -1; index1 = oldUri.indexOf('{', begin_index)) {
			tmp.append( oldUri.substring(begin_index, index1) );
			// The closing brace is searched from the opening one, so "{a{b}" passes "a{b" to
			// replaceParam.
			index2 = oldUri.indexOf('}', index1);
			if (index2>-1){
				param = replaceParam( oldUri.substring(index1+1,index2), table );
				tmp.append(param);
				begin_index = index2+1;
			}else{
				// An unclosed '{' stops the scan, and the tail starting at that brace is appended
				// verbatim below.
				begin_index = index1;
				break;
			}
		}
		
		if(begin_index < oldUri.length()){
			tmp.append( oldUri.substring(begin_index) );
		}
		newUri = tmp.toString();
		tmp = null;
		param = null;
		
		return newUri;
	}
	
	/**
	 * Treats '|'-separated names as alternatives tried left to right, and the first one that
	 * yields a non-empty value wins. If none does, "" is returned. A name is looked up in the
	 * table only when it is not one of the CONST_ or NET_TYPE keywords. For example,
	 * "CONST_SID|sid" with an empty app_sid resource falls through to table.get("sid").
	 */
	public static String replaceParam(String oldString, Hashtable<String, String> table){
		String newString = "";
		if (oldString == null){
			return newString;
		}

		String[] params = oldString.split("\\|");
		for (int i = 0; i < params.length; i++) {
			if(params[i] == null){
				continue;
			}
			if (params[i].equals("CONST_W")) {
				// A width of zero or less is skipped, so the next alternative is tried.
				int width = MachineInfo.getWidth();
				if (width>0){
					newString = String.valueOf(width);
					break;
				}
			} else if (params[i].equals("CONST_H")) {
				int height = MachineInfo.getHeight();
				if (height>0){
					newString = String.valueOf(height);
					break;
				}
			} else if (params[i].equals("CONST_PID")) {
				String pid = appActivity.getResources().getString(R.string.app_pid);
				if (pid != null && pid.length()>0){
					newString = pid;
					break;
				}
			} else if (params[i].equals("CONST_SID")) {
				String sid = appActivity.getResources().getString(R.string.app_sid);
				if (sid != null && sid.length() > 0){
					newString = sid;
					break;
				}
			} else if (params[i].equals("CONST_F")) {
				String f = MachineInfo.getF();
				if (f != null && f.length() > 0){
					newString = f;
					break;
				}
			} else if (params[i].equals("CONST_V")) {
				String v = null;
				PackageManager pm = appActivity.getPackageManager();
				try {
					PackageInfo packInfo = pm.getPackageInfo(appActivity.getPackageName(), 0);
					v = packInfo.versionName;
				} catch (NameNotFoundException e) {
					e.printStackTrace();
				}
				if(v != null && v.length()>0){
					newString = v;
					break;
				}
			} else if (params[i].equals("CONST_HID")) {
				String imei = MachineInfo.getImei();
				if (imei != null && imei.length() > 0){
					newString = imei;
					break;
				}
			} else if (params[i].equals("CONST_UA")) {
				String ua = MachineInfo.getUa();
				if (ua != null && ua.length() > 0){
					newString = ua;
					break;
				}
			} else if (params[i].equals("CONST_ACCEPT")) {
				// The three media resource strings are joined with no separator.
				String accept = new StringBuilder()
					.append(appActivity.getResources().getString(R.string.media_audio))
					.append(appActivity.getResources().getString(R.string.media_video))
					.append(appActivity.getResources().getString(R.string.media_image)).toString();
				if (accept != null && accept.length() > 0){
					newString = accept;
					break;
				}
			} else if(params[i].equals("CONST_PROTOCOL_V")){
				 // Returns at once, bypassing any later alternatives and the table.
				 return "1.1.23"; 
			} else if(params[i].equals("NET_TYPE")){
				// Always ends the search, whatever network type value is produced.
				newString = String.valueOf( MSNetUtil.getNetworkType(appActivity) );
				break;
			}else{
				
				// Without a table, unknown names are only logged and skipped.
				if(table == null){
					MSLog.d(TAG, "Unkown string["+ params[i] +"]...Parse params err...");
					continue;
				}else{
					String value = table.get(params[i]);
					if(value != null){
						newString = value;
						MSLog.v(TAG, new StringBuilder()
								.append("params[").append(i).append("]<=")
								.append(newString).toString());
						break;
					}	
				}
			}
		}

		return newString;
	}

	/**
	 * Replaces every "{CONST_V}" in content with reg. Content that is null or has no placeholder
	 * is returned as is.
	 */
	public static String replaceVersion(String content, String reg) {
		if (content == null || content.indexOf("{CONST_V}") <= -1) {
			return content;
		} else {
			content = content.replace("{CONST_V}", reg);
		}

		return content;
	}

	/**
	 * Returns "" for an unknown infoType. The other TelephonyManager getters may still return
	 * null.
	 */
	public static String getPhoneInfo(Context context, int infoType) {
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		String type = "";
		switch (infoType) {
		case TYPE_PHONENUM:
			type = tm.getLine1Number();
			break;
		case TYPE_IMEI:
			try {
				// Spaces are stripped from the device id. A null id throws NullPointerException,
				// which is caught, so the result stays "".
				type = tm.getDeviceId().replace(" ", "");
			} catch (NullPointerException e) {
			}
			break;
		case TYPE_OPERATOR:
			type = tm.getSimOperatorName();
			break;
		default:
			MSLog.v(TAG, "Unknow PhoneInfo type wao founded.");
			break;
		}

		return type;
	}

	/**
	 * Returns 0 for an infoType other than TYPE_SCREENW or TYPE_SCREENH.
	 */
	public static int getScreenInfo(Activity activity, int infoType) {
		int type = 0;
		Display display = activity.getWindowManager().getDefaultDisplay();
		switch (infoType) {
		case TYPE_SCREENW:
			type = display.getWidth();
			break;
		case TYPE_SCREENH:
			type = display.getHeight();
			break;
		default:
			MSLog.v(TAG, "Unknow Screen type wao founded.");
			break;
		}

		return type;
	}

	/**
	 * Prefix test, so "text/html; charset=utf-8" is accepted. The test is case-sensitive, so
	 * "Text/HTML" is rejected.
	 */
	public static boolean isWebBrowserContentType(String contentType) {
		boolean ret = false;

		if (contentType != null
				&& (contentType.startsWith("text/html")
						|| contentType.startsWith("text/xml") || contentType
						.startsWith("image/"))) {
			ret = true;
		}

		return ret;
	}

	/*
	 * 读取SharedPreferences（xml文件）中的内容，返回一个Map对象
	 */
	public static Map<String, ?> ReadSharedPreferences(String perferenceName) {
		// Stays null only when appActivity is null, because the resulting NullPointerException is
		// caught.
		Map map = null;
		try {
			SharedPreferences userInfo = appActivity.getSharedPreferences(
					perferenceName, Context.MODE_PRIVATE);

			map = userInfo.getAll();
		} catch (NullPointerException e) {
		}
		return map;
	}

	public static int ReadSharedPreferencesInt(String perferenceName,
			String key) {
		// -1 means the key is absent or appActivity is null, so a stored -1 cannot be told apart.
		// A value stored under another type makes getInt throw ClassCastException, which is not
		// caught.
		int value = -1;
		try {
			SharedPreferences userInfo = appActivity.getSharedPreferences(
					perferenceName, Context.MODE_PRIVATE);
			value = userInfo.getInt(key, -1);
		} catch (NullPointerException e) {
		}

		return value;
	}

	public static boolean ReadSharedPreferencesBoolean(String perferenceName,
			String key) {
		// A missing key or a null appActivity yields true.
		boolean value = true;
		try {
			SharedPreferences userInfo = appActivity.getSharedPreferences(
					perferenceName, Context.MODE_PRIVATE);
			value = userInfo.getBoolean(key, true);
		} catch (NullPointerException e) {
		}
		return value;
	}
	
	public static String ReadSharedPreferencesString(String perferenceName,
			String key) {
		// A missing key yields null.
		String value = null;
		try {
			SharedPreferences userInfo = appActivity.getSharedPreferences(
					perferenceName, Context.MODE_PRIVATE);
			value = userInfo.getString(key, null);
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
		return value;
	}

	/**
	 * commit() writes synchronously on the calling thread. Unlike the readers, the writers do not
	 * catch a null appActivity.
	 */
	public static void WriteSharedPreferences(String perferenceName,
			String key, String val) {
		SharedPreferences userInfo = appActivity.getSharedPreferences(
				perferenceName, Context.MODE_PRIVATE);
		SharedPreferences.Editor userInfoEditor = userInfo.edit();
		userInfoEditor.putString(key, val);
		userInfoEditor.commit();
	}
	
	/*
	 * 清除ClearNativeUninstallList 
	 */
	public static void clearNativeUninstallList(String perferenceName) {
		SharedPreferences userInfo = appActivity.getSharedPreferences(
				perferenceName, Context.MODE_PRIVATE);
		SharedPreferences.Editor userInfoEditor = userInfo.edit();
		userInfoEditor.clear();
		userInfoEditor.commit();
	}
	
	/**
	 * Same as the String overload but stores an int, which ReadSharedPreferencesInt reads back.
	 */
	public static void WriteSharedPreferences(String perferenceName,
			String key, int val) {
		SharedPreferences userInfo = appActivity.getSharedPreferences(
				perferenceName, Context.MODE_PRIVATE);
		SharedPreferences.Editor userInfoEditor = userInfo.edit();
		userInfoEditor.putInt(key, val);
		userInfoEditor.commit();
	}

	/**
	 * Boolean overload, read back by ReadSharedPreferencesBoolean.
	 */
	public static void WriteSharedPreferences(String perferenceName,
			String key, boolean val) {
		SharedPreferences userInfo = appActivity.getSharedPreferences(
				perferenceName, Context.MODE_PRIVATE);
		SharedPreferences.Editor userInfoEditor = userInfo.edit();
		userInfoEditor.putBoolean(key, val);
		userInfoEditor.commit();
	}

	/**
	 * message is a string resource id. A null context is ignored silently.
	 */
	public static void displayToast(Context context, int message) {
		if (context != null) {
			Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
		}
	}

	public static void displayToast(Context context, String message) {
		if (context != null) {
			Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * The single button has an empty listener, so clicking it only closes the dialog.
	 */
	public static void displayAlert(Context context, String message) {
		if (context != null) {
			new AlertDialog.Builder(context)
					.setIcon(R.drawable.icon)
					.setTitle(R.string.app_name)
					.setMessage(message)
					.setPositiveButton(R.string.btn_yes,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
								}
							}).show();
		}
	}

	/**
	 * Resource-id variant of displayAlert.
	 */
	public static void displayAlert(Context context, int message) {
		if (context != null) {
			if (context != null) {
				new AlertDialog.Builder(context)
						.setIcon(R.drawable.icon)
						.setTitle(R.string.app_name)
						.setMessage(message)
						.setPositiveButton(R.string.btn_yes,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {

									}
								}).show();
			}
		}
	}

	/**
	 * The message is parsed as HTML into a TextView, which becomes the dialog body, so tags such
	 * as <b> render as styling.
	 */
	public static void displayHtmlAlert(Context context, String message) {
		if (context != null) {
			TextView tvMessage = new TextView(context);

			if (tvMessage != null) {
				tvMessage.setText(Html.fromHtml(message));

				new AlertDialog.Builder(context)
						.setIcon(R.drawable.icon)
						.setTitle(R.string.app_name)
						.setView(tvMessage)
						.setPositiveButton(R.string.btn_yes,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {

									}
								}).show();
			}
		}
	}

	/**
	 * Reads big-endian. Each byte is lifted to 0–255 before shifting. For example, {0x01,
	 * (byte)0xFF} with iFrom 0 and iLen 2 gives 0x01FF = 511. Indexes past the array end are
	 * ignored. With four bytes, a leading byte of 0x80 or more gives a negative int, and more than
	 * four bytes shift the earliest ones out.
	 */
	public static int byte2int(byte[] b, int iFrom, int iLen) { // byte数组转int
		int iRet = 0;
		int iTep;

		for (int i = iFrom; i < iFrom + iLen && i < b.length; i++) {
			iTep = b[i];
			if (iTep < 0) {
				iTep += 256;
			}

			iRet = iRet << 8 | iTep;
		}

		return iRet;
	}

	/**
	 * Emits two upper-case hex digits per byte, padding single digits with '0', so {0x0A,
	 * (byte)0xFF} gives "0AFF". An empty array gives "".
	 */
	public static String byte2hex(byte[] b) {
		String tmp = "";
		String hs = "";

		for (int n = 0; n < b.length; n++) {
			tmp = (java.lang.Integer.toHexString(b[n] & 0XFF));
			if (tmp.length() == 1) {
				hs = hs + "0" + tmp;
			} else {
				hs = hs + tmp;
			}
		}

		tmp = null;

		return hs.toUpperCase();
	}

	/**
	 * 根据手机分辨率从dp转成px
	 * 
	 * @param context
	 * @param dipValue
	 * @return
	 */
	public static int dip2px(Context context, float dipValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dipValue * scale + 0.5f);
	}

	/**
	 * 根据手机分辨率从px转成dp
	 * 
	 * @param context
	 * @param pxValue
	 * @return
	 */
	public static int px2dip(Context context, float pxValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}

	/**
	 * The cache is destroyed first so it is rebuilt from the view's current state. The returned
	 * bitmap is the view's own drawing cache, not a copy, and the next call discards it. Drawing
	 * cache stays enabled on the view afterwards.
	 */
	public static Bitmap getViewBitmap(View v) {

		v.destroyDrawingCache();
		v.setDrawingCacheEnabled(true);
		v.buildDrawingCache();
		Bitmap mBitmap = v.getDrawingCache();
		// If no drawing cache can be built, a black bitmap is made from the layout params' width
		// and height instead, or from the view's own size when that is larger, as for
		// match-parent or wrap-content, and at least one pixel.
		if (mBitmap == null) {
			mBitmap = Bitmap.createBitmap(Math.max(1, Math.max(v.getLayoutParams().width, v.getWidth())),
					Math.max(1, Math.max(v.getLayoutParams().height, v.getHeight())), Bitmap.Config.ARGB_8888);
			mBitmap.eraseColor(Color.BLACK);
		}
		return mBitmap;

	}

	/**
	 * Checks at most 50 running services and compares each fully qualified class name exactly. A
	 * service beyond that list is reported as not running.
	 */
	public static boolean isServiceRunning(String serviceClassName) {
		final ActivityManager activityManager = (ActivityManager) appActivity
				.getSystemService(Context.ACTIVITY_SERVICE);
		final List<RunningServiceInfo> services = activityManager
				.getRunningServices(50);
		for (int i = 0; i < services.size(); i++) {
			RunningServiceInfo runningServiceInfo = services.get(i);

			ComponentName serviceName = runningServiceInfo.service;
			String className = serviceName.getClassName();
			if (serviceClassName.equals(className)) {
				return true;
			}

		}

		return false;
	}

	/**
	 * 将string中所有特定的字串替换成指定字串
	 * 
	 * @param string
	 * @param oldKey
	 * @param newKey
	 * @return
	 */
	public static String replace(String string, String oldKey, String newKey) {
		if (string == null || oldKey == null || newKey == null
				|| oldKey.length() <= 0) {
			return string;
		}

		StringBuffer sb = new StringBuffer();

		String clip;
		int pos = 0;
		int length = oldKey.length();

		for (int index = string.indexOf(oldKey, pos); index > -1; index = string
				.indexOf(oldKey, pos)) {
			clip = string.substring(pos, index);
			sb.append(clip);
			sb.append(newKey);
			pos = index + length;
		}

		sb.append(string.substring(pos));

		clip = null;

		return sb.toString();
	}

	/**
	 * Deletes every occurrence of keyword, with the same null and empty rules as replace.
	 */
	public static String remove(String string, String keyword) {
		return replace(string, keyword, "");
	}

	/**
	 * 将string中所有特定的字串替换成指定字串(从指定位置开始)
	 * 
	 * @param string
	 * @param startPos
	 * @param oldKey
	 * @param newKey
	 * @return
	 */
	public static String replace(String string, int startPos, String oldKey,
			String newKey) {
		if (string == null || oldKey == null || newKey == null
				|| oldKey.length() <= 0) {
			return string;
		}

		StringBuffer sb = new StringBuffer();

		String clip;
		int pos = startPos;
		int length = oldKey.length();

		for (int index = string.indexOf(oldKey, pos); index > -1; index = string
				.indexOf(oldKey, pos)) {
			clip = string.substring(pos, index);
			sb.append(clip);
			sb.append(newKey);
			pos = index + length;
		}
		sb.append(string.substring(pos));
		clip = null;
		return sb.toString();
	}

	/**
	 * 拼接URL
	 * @param oldUrl
	 * @param setUrl
	 * @return
	 */
	public static String makeURL(String oldUrl, String setUrl) {

		String HTTP_URL_STR_BEGIN = "http://";
		String newUrl = (oldUrl == null) ? "" : oldUrl;
		newUrl = remove(newUrl, HTTP_URL_STR_BEGIN);

		String url = "";
		if (setUrl != null) {
			try {

				if (setUrl.indexOf("://") > -1) {
					// A "://" before the first '.' counts as a scheme. Non-http schemes return
					// unchanged, while http links have their prefix stripped and restored. A "://"
					// after a dot is kept verbatim and prefixed at the end.
					if (setUrl.indexOf("://") < setUrl.indexOf(".")) {
						if (!setUrl.toLowerCase().startsWith(HTTP_URL_STR_BEGIN)) {
							return setUrl;
						}
						setUrl = setUrl.substring(HTTP_URL_STR_BEGIN.length());
						newUrl = remove(newUrl, HTTP_URL_STR_BEGIN);
						String startUrl = "";
						if (newUrl.indexOf("/") > -1) {
							startUrl = newUrl
									.substring(0, newUrl.indexOf("/"));
						}
						url = HTTP_URL_STR_BEGIN + setUrl;

					} else {
						url = setUrl;
					}

				} else {
					int urlStartPos = 0;

					if (newUrl.indexOf("://") > -1) {
						urlStartPos = newUrl.indexOf("://")
								+ "://".length();
					}

					// An absolute path keeps only the scheme and host part of the base.
					if (setUrl.startsWith("/")) {
						int pos = newUrl.indexOf("/", urlStartPos);
						if (pos > -1) {
							newUrl = newUrl.substring(0, pos);
						}
					} else if (setUrl.startsWith("../")) {
						// The first cut removes the file name. Each "../" then removes one more
						// segment but never cuts into the scheme.
						int pos = newUrl.lastIndexOf('/');
						if (pos > -1 && pos > urlStartPos) {
							newUrl = newUrl.substring(0, pos);
						}

						while (setUrl.startsWith("../")) {
							setUrl = setUrl.substring("../".length());
							pos = newUrl.lastIndexOf('/');
							if (pos > -1 && pos > urlStartPos) {
								newUrl = newUrl.substring(0, pos);
							}
						}

						if (!newUrl.endsWith("/")) {
							newUrl = newUrl.concat("/");
						}
					} else if (setUrl.startsWith("./")) {
						setUrl = setUrl.substring("./".length());
						int pos = newUrl.lastIndexOf('/');
						if (pos > -1) {
							newUrl = newUrl.substring(0, pos);
						}
						if (!newUrl.endsWith("/")) {
							newUrl = newUrl.concat("/");
						}
					} else if (setUrl.startsWith("?")) {
						// A query replaces any existing query on the base. A fragment in the next
						// branch is appended directly.
						int pos = newUrl.indexOf("?");
						if (pos > -1) {
							newUrl = newUrl.substring(0, pos);
						}
					} else if (setUrl.startsWith("#")) {

					} else {
						// A plain relative name replaces the last path segment.
						int pos = newUrl.lastIndexOf('/');
						if (pos > -1) {
							newUrl = newUrl.substring(0, pos);
						}

						if (!newUrl.endsWith("/")) {
							newUrl = newUrl.concat("/");
						}
					}

					url = newUrl + setUrl;
					replace(newUrl, urlStartPos, "//", "/");
				}
			} catch (Exception e) {
				return url;
			}

		} else {
			url = newUrl;
		}

		try {
			if (!url.toLowerCase().startsWith(HTTP_URL_STR_BEGIN)) {
				url = HTTP_URL_STR_BEGIN + url;
			}
		} catch (Exception e) {
			return url;
		}

		return url;

	}

	/**
	 * Tapping the notification sends a broadcast with action "NUM" and the extra "num" set to
	 * phoneNum. notificationId serves as both the PendingIntent request code and the notify id, so
	 * a repeated id replaces the earlier notification and cancels its intent. FLAG_AUTO_CANCEL
	 * removes it after the tap.
	 */
	public static void showNotification(String title, String text, String phoneNum, int notificationId,int iconResId) {
		
		notifiManager = (NotificationManager) appActivity.getSystemService(Context.NOTIFICATION_SERVICE);		
		Notification notification = new Notification(iconResId,title,System.currentTimeMillis());
		notification.flags=Notification.FLAG_AUTO_CANCEL;
		
		
		Intent intent = new Intent();
		intent.setAction("NUM");
		intent.putExtra("num", phoneNum);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(appActivity,
				notificationId, intent, PendingIntent.FLAG_CANCEL_CURRENT);
		notification.setLatestEventInfo(appActivity, title, text, pendingIntent);	
		notifiManager.notify(notificationId, notification);
	}
	
	/**
	 * Uses only the network provider's last known fix and requests no update. When no fix exists,
	 * nothing is cached. Otherwise longitude and latitude are stored as decimal strings.
	 */
	public static void getLocation() {
		String contextService = Context.LOCATION_SERVICE;
		// 获取定位服务
		LocationManager loctionManager = (LocationManager) appActivity
				.getSystemService(contextService);
		MSLog.e(TAG, "获取loctionManager:" + loctionManager);
		// 获取最后一次位置信息
		String provider = LocationManager.NETWORK_PROVIDER;

		Location location = loctionManager.getLastKnownLocation(provider);
		MSLog.e(TAG, "获取location:" + location);
		if (location != null) {
			CacheVariable.addCacheVariableToList("LONGITUDE",Double.toString(location.getLongitude()));
			CacheVariable.addCacheVariableToList("LATITUDE",Double.toString(location.getLatitude()));
		}
	}
	
	/**
	 * Returns densityDpi, for example 240 on a high-density screen, not the scale factor used by
	 * dip2px.
	 */
	public static int getDensity()
	{
		DisplayMetrics dm = new DisplayMetrics();  
		appActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);   
      return dm.densityDpi;
	}

	public static boolean isLoginSuccess() {
		return isLoginSuccess;
	}

	public static void setLoginSuccess(boolean isLoginSuccess) {
		Util.isLoginSuccess = isLoginSuccess;
	}
	

	
	/**
	 * Asks the launcher through a broadcast to add a shortcut that opens activityToCreate with the
	 * app icon and name. Whether "duplicate" is honoured depends on the launcher.
	 */
	public static void createShortcut(Context context, Class<?> activityToCreate) {

		Intent shortcut = new Intent(
				"com.android.launcher.action.INSTALL_SHORTCUT");
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
				Intent.ShortcutIconResource.fromContext(context,
						R.drawable.icon));// 设置桌面快捷方式的图标
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME,
				context.getString(R.string.app_name));// 快捷方式名称
		shortcut.putExtra("duplicate", false); // 不允许重复创建

		Intent shortcutIntent = new Intent(Intent.ACTION_MAIN);
		shortcutIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		shortcutIntent.setClass(context, activityToCreate);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);// 设置快捷方式启动意图

		context.sendBroadcast(shortcut);

	}
	
	
	/**
	 * Encodes with the platform default charset. A null str throws NullPointerException.
	 */
	public static InputStream String2InputStream(String str) {   
		   InputStream stream = new ByteArrayInputStream(str.getBytes());   
		   return stream;   
		}
		
	/**
	 * Same encoding as String2InputStream, wrapped as a SAX InputSource.
	 */
	public static InputSource st2(String str){
		InputStream bais = new ByteArrayInputStream(str.getBytes());
		InputSource isr = new InputSource(bais);
		return isr;
	}
	
	/**
	 * Joins lines without separators, so "a\nb" becomes "ab". The stream is not closed here, and
	 * an IOException returns the text read so far.
	 */
	public static String inputStream2String (InputStream is) {   
		BufferedReader in = new BufferedReader(new InputStreamReader(is));   
		StringBuffer buffer = new StringBuffer();   
		String line = null;
		
		try {
			while ((line = in.readLine()) != null){   
				buffer.append(line);   
			}
			
		} catch (IOException e) {
			e.printStackTrace();
		}
		return buffer.toString();   
	}
	
	
	/**
	 * formats is a SimpleDateFormat pattern applied to the current time in the default locale and
	 * time zone. For example, "yyyy-MM-dd" gives the date, and an invalid pattern throws
	 * IllegalArgumentException.
	 */
	public static String getSysTime(String formats){
		SimpleDateFormat sDateFormat= new SimpleDateFormat(formats);
		java.util.Date stime = new Date();
		return sDateFormat.format(stime);
	}
	
	/**
	 * Returns false when the brightness-mode setting is absent.
	 */
	public static boolean isAutoBrightness(ContentResolver aContentResolver) {
		boolean automicBrightness = false;
		try {
			automicBrightness = android.provider.Settings.System.getInt(aContentResolver, 
					android.provider.Settings.System.SCREEN_BRIGHTNESS_MODE)  == 
					android.provider.Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;
		} catch (SettingNotFoundException e) {
			e.printStackTrace();
		}
		return automicBrightness;
	}

	/**
	 * Reads the system brightness setting, normally 0–255, and returns 0 if reading fails.
	 */
	public static int getScreenBrightness(Activity activity) {
		int nowBrightnessValue = 0;
		ContentResolver resolver = activity.getContentResolver();
		try {
			nowBrightnessValue = android.provider.Settings.System.getInt(
					resolver, Settings.System.SCREEN_BRIGHTNESS);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return nowBrightnessValue;
	}

	/** 设置当前窗口的亮度 */
	public static void setBrightness(Activity activity, int brightness) {
		WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
		lp.screenBrightness = Float.valueOf(brightness) * (1f / 255f);
		activity.getWindow().setAttributes(lp);
	}
	
	/** 停止自动亮度调节 */
	public static void stopAutoBrightness(Activity activity) {
		Settings.System.putInt(activity.getContentResolver(),
				Settings.System.SCREEN_BRIGHTNESS_MODE,
				Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
	}

	/** 开启亮度自动调节 */
	public static void startAutoBrightness(Activity activity) {
		Settings.System.putInt(activity.getContentResolver(),
				Settings.System.SCREEN_BRIGHTNESS_MODE,
				Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
	}

	/** 保存亮度设置状态 */
	public static void saveBrightness(ContentResolver resolver, int brightness) {
		Uri uri = Settings.System
				.getUriFor(android.provider.Settings.System.SCREEN_BRIGHTNESS);
		Settings.System.putInt(resolver,
				android.provider.Settings.System.SCREEN_BRIGHTNESS, brightness);
		resolver.notifyChange(uri, null);
	}
	
	/*设置壁纸*/
	public static void saveWallPaper(Bitmap bitmap){
		if(Util.appActivity != null){
			try {
				Util.appActivity.setWallpaper(bitmap);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	/*调节音量*/
	public static void setVolume(int index) {
		AudioManager mAudioManager = (AudioManager) appActivity
				.getSystemService(Context.AUDIO_SERVICE);
		mAudioManager.setStreamVolume(AudioManager.STREAM_RING, index, 0);
	}
	
	/*查看当前系统音量*/
	public static int getVolume(){
		AudioManager mAudioManager = (AudioManager) appActivity
				.getSystemService(Context.AUDIO_SERVICE);	
		return mAudioManager.getStreamVolume(AudioManager.STREAM_RING);
	}
	
	/*查看网络类型*/
	public static String getNetType() {
		String strNetworkType = "无网络";
	     ConnectivityManager mConnectivity =(ConnectivityManager) appActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
	     NetworkInfo info = mConnectivity.getActiveNetworkInfo();
	     if (info != null) {
	            // The type name is lower-cased, so the comparison ignores case.
	            if (info.getTypeName().toLowerCase().equals("wifi")) {
	            	strNetworkType = "WIFI";
	            } else if (info.getTypeName().toLowerCase().equals("mobile")) {
	            	TelephonyManager telephonyManager =(TelephonyManager) appActivity.getSystemService(Context.TELEPHONY_SERVICE);
	                switch (telephonyManager.getNetworkType()) {
	                case TelephonyManager.NETWORK_TYPE_GPRS:
	                    strNetworkType = "2.5G";
	                    break;
	                case TelephonyManager.NETWORK_TYPE_EDGE:
	                    strNetworkType = "2.75G";
	                    break;
	                case TelephonyManager.NETWORK_TYPE_UMTS:
	                    strNetworkType = "3G";
	                    break;
	                case TelephonyManager.NETWORK_TYPE_CDMA:
	                    strNetworkType = "2G";
	                    break;
	                case TelephonyManager.NETWORK_TYPE_EVDO_0:
	                    strNetworkType = "3G";
	                    break;
	                case TelephonyManager.NETWORK_TYPE_EVDO_A:
	                    strNetworkType = "3G";
	                    break;
	                case TelephonyManager.NETWORK_TYPE_HSDPA:
	                    strNetworkType = "3.5G";
	                    break;
	                case TelephonyManager.NETWORK_TYPE_HSPA:
	                    strNetworkType = "3G";
	                    break;
	                case TelephonyManager.NETWORK_TYPE_HSUPA:
	                    strNetworkType = "3.5G";
	                    break;
	                case TelephonyManager.NETWORK_TYPE_1xRTT:
	                    strNetworkType = "2G";
	                    break;
	                case TelephonyManager.NETWORK_TYPE_IDEN:
	                    strNetworkType = "2G";
	                    break;
	                case TelephonyManager.NETWORK_TYPE_UNKNOWN:
	                    strNetworkType = "无网络";
	                    break;
	                default:
	                    strNetworkType = "3G";
	                    break;
	                }
	            }
	        }
		return strNetworkType;
	}
	
	/**对当前字符串进行截取显示不同的长度*/
	public static String subStrings(String result,int size,float length){
		if(result == null || result.length() == 0){
			return "";
		}		
		MSLog.e(TAG, "字符串："+result);
		Paint p = new Paint();
		p.setTextSize(length);
		String content = "";
		float bl = 0.0f;
		int i = 0;
		for(;i<result.length();i++){
			bl += p.measureText(String.valueOf(result.charAt(i)));
			if(bl>=size)
				break;
		}
		MSLog.e(TAG, "宽度："+size);
		MSLog.e(TAG, "计算宽度："+bl);
		MSLog.e(TAG, "i："+i);
		// Whenever i is 2 or more and below the string's length, the result is the first i-1
		// characters followed by "...". Otherwise the string is returned whole.
		if(i-2>=0 && i<result.length())
			content = result.substring(0, i-1)+"...";
		else 
			content = result;
			
		return content;
			
	}
	
	/**
	 * 判断APP是否安装.
	 * 
	 * @param Context
	 *            context
	 * @param String
	 *            pageName
	 * @return boolean
	 */
	public static boolean appIsInstalled(Context context, String pageName) {
		PackageInfo packinfo = null;
		try {
			packinfo = context.getPackageManager().getPackageInfo(pageName, 0);
		} catch (NameNotFoundException e) {
		}
		if (packinfo == null) {
			return false;
		} else {
			return true;
		}
	}
}
