/*
 * Static helpers used across the app: SharedPreferences reads and writes, screen and device
 * queries, network type labels, time strings in yyyy-MM-dd HH:mm:ss, image decoding and display,
 * and day or night colours. Several methods only forward to Util or MSUIUtil. screenwidth and
 * screenheight start from the system display metrics and are replaced whenever getScreen runs with
 * an activity. Those two fields are the only state the class keeps.
 */
package com.PRIRINO.util;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Point;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.PRIRINO.config.MSLog;
import com.PRIRINO.player.Util;
import com.BradaLio.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;

import java.io.InputStream;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;

/**
 * 常用工具：偏好设置读写、屏幕与设备信息、网络类型、时间格式、图片显示、夜间模式等。
 */
public class MSNormalUtil {
	private static final String TAG = "MSNormalUtil";

	/** 屏幕宽度（像素），启动时由 getScreen 按当前界面更新 */
	public static int screenwidth = Resources.getSystem().getDisplayMetrics().widthPixels;
	/** 屏幕高度（像素），启动时由 getScreen 按当前界面更新 */
	public static int screenheight = Resources.getSystem().getDisplayMetrics().heightPixels;

	/** 数据库和界面上使用的时间格式 */
	private static final String TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

	// ---------------------------------------------------------------- 偏好设置

	public static void WriteSharedPreferences(Context context, String fileName, String key, String value) {
		SharedPreferences.Editor editor = context.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit();
		editor.putString(key, value);
		// commit blocks until the preferences file is written.
		editor.commit();
	}

	public static void WriteSharedPreferences(Context context, String fileName, String key, int value) {
		SharedPreferences.Editor editor = context.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit();
		editor.putInt(key, value);
		editor.commit();
	}

	public static void WriteSharedPreferences(Context context, String fileName, String key, boolean value) {
		SharedPreferences.Editor editor = context.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit();
		editor.putBoolean(key, value);
		editor.commit();
	}

	public static String ReadSharedPreferencesString(Context context, String fileName, String key) {
		// A missing key gives null.
		return ReadSharedPreferencesString(context, fileName, key, null);
	}

	public static String ReadSharedPreferencesString(Context context, String fileName, String key, String defValue) {
		return context.getSharedPreferences(fileName, Context.MODE_PRIVATE).getString(key, defValue);
	}

	public static int ReadSharedPreferencesInt(Context context, String fileName, String key, int defValue) {
		return context.getSharedPreferences(fileName, Context.MODE_PRIVATE).getInt(key, defValue);
	}

	public static boolean ReadSharedPreferencesBoolean(Context context, String fileName, String key) {
		// A missing key gives false.
		return ReadSharedPreferencesBoolean(context, fileName, key, false);
	}

	public static boolean ReadSharedPreferencesBoolean(Context context, String fileName, String key, boolean defValue) {
		return context.getSharedPreferences(fileName, Context.MODE_PRIVATE).getBoolean(key, defValue);
	}

	public static void removeSharedPreferences(Context context, String fileName, String key) {
		SharedPreferences.Editor editor = context.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit();
		editor.remove(key);
		editor.commit();
	}

	// ---------------------------------------------------------------- 提示

	public static void displayToast(Context context, String msg) {
		MSUIUtil.displayToast(context, msg);
	}

	// ---------------------------------------------------------------- 屏幕

	/** 按当前界面记下屏幕宽高 */
	public static void getScreen(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Overwrites the shared fields with this activity's display metrics.
		screenwidth = dm.widthPixels;
		screenheight = dm.heightPixels;
	}

	public static int getScreenWidth(Context context) {
		// Read from the context's resources on each call, not from the screenwidth field.
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	/** type 0 屏幕宽度，1 屏幕高度 */
	public static int getScreenInfo(Activity activity, int type) {
		Display display = activity.getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		// type 0 gives the width; any other value gives the height.
		return type == 0 ? size.x : size.y;
	}

	/** 是否平板 */
	public static boolean isPad(Context context) {
		// True for the large and xlarge screen size classes.
		return (context.getResources().getConfiguration().screenLayout
				& Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	public static Point getPoint(int width, int height) {
		return new Point(width, height);
	}

	/**
	 * 按设计尺寸 designW x designH 算出一项的实际尺寸：columns 项加上 margin 像素的间距排满屏幕宽度，高度按比例。
	 */
	public static Point getNewSize(Context context, int designW, int designH, int margin, int columns) {
		// With a 1080-pixel screen, margin 30 and 3 columns the width is 350, and a 200x300 design
		// gives a height of 350 * 300 / 200 = 525.
		int width = (getScreenWidth(context) - margin) / columns;
		int height = width * designH / designW;
		return new Point(width, height);
	}

	/** 按设计尺寸算出占满屏幕宽度时的尺寸 */
	public static Point getCommenNewSize(Context context, int designW, int designH) {
		// Margin 0 and one column: full screen width, height scaled by the design ratio.
		return getNewSize(context, designW, designH, 0, 1);
	}

	/** 控件的宽度，还没布局时先测量 */
	public static int getWidth(View view) {
		// Measuring with no limit gives the width the view wants, which can differ from the width
		// it gets after layout.
		view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		return view.getMeasuredWidth();
	}

	@SuppressWarnings("unchecked")
	public static <T extends View> T findViewById(Activity activity, int id) {
		// Unchecked cast, so a wrong type fails with ClassCastException where the result is used.
		return (T) activity.findViewById(id);
	}

	/**
	 * 语音条按时长（秒，最长 60）定宽度，设置到控件上并返回。
	 */
	public static ViewGroup.LayoutParams initLayoutParams(Context context, int seconds, RelativeLayout layout) {
		int[] lengths = { R.dimen.chat_voice_length_0, R.dimen.chat_voice_length_5,
				R.dimen.chat_voice_length_10, R.dimen.chat_voice_length_15,
				R.dimen.chat_voice_length_20, R.dimen.chat_voice_length_25,
				R.dimen.chat_voice_length_30, R.dimen.chat_voice_length_35,
				R.dimen.chat_voice_length_40, R.dimen.chat_voice_length_45,
				R.dimen.chat_voice_length_50, R.dimen.chat_voice_length_55,
				R.dimen.chat_voice_length_60 };
		// Rounds up to 5-second steps: 0 s gives index 0, 1 to 5 s give 1, 12 s gives 3, 60 s
		// gives 12; negatives count as 0 and anything over 60 s is clamped to the last entry.
		int index = (Math.max(seconds, 0) + 4) / 5;
		if (index >= lengths.length) {
			index = lengths.length - 1;
		}
		ViewGroup.LayoutParams params = layout.getLayoutParams();
		params.width = (int) context.getResources().getDimension(lengths[index]);
		// The same params object is set back on the layout and returned, so the caller can change
		// it further.
		layout.setLayoutParams(params);
		return params;
	}

	// ---------------------------------------------------------------- 亮度与音量

	public static boolean isAutoBrightness(ContentResolver resolver) {
		return Util.isAutoBrightness(resolver);
	}

	public static int getScreenBrightness(Activity activity) {
		return Util.getScreenBrightness(activity);
	}

	public static void setBrightness(Activity activity, int brightness) {
		Util.setBrightness(activity, brightness);
	}

	public static void startAutoBrightness(Activity activity) {
		Util.startAutoBrightness(activity);
	}

	public static void stopAutoBrightness(Activity activity) {
		Util.stopAutoBrightness(activity);
	}

	/** 铃声音量 */
	public static int getVolume(Context context) {
		AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		// Reads the ring stream, not the media stream.
		return am.getStreamVolume(AudioManager.STREAM_RING);
	}

	public static void setVolume(Context context, int volume) {
		AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		// Flag 0 sets the volume without showing any volume UI or playing a sound.
		am.setStreamVolume(AudioManager.STREAM_RING, volume, 0);
	}

	// ---------------------------------------------------------------- 设备与软件信息

	/** SD 卡根目录，没有挂载时为 null */
	public static String getSDPath() {
		// The path is given only while external storage is mounted.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return Environment.getExternalStorageDirectory().getPath();
		}
		return null;
	}

	public static String getPhoneInfo(Context context, int type) {
		return Util.getPhoneInfo(context, type);
	}

	/** 设备标识（ANDROID_ID） */
	public static String getDeviceId(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		// A null id becomes an empty string.
		return id == null ? "" : id;
	}

	public static String getLocalMacAddress(Context context) {
		WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		// The Wi-Fi service is taken from the application context.
		return wifi.getConnectionInfo().getMacAddress();
	}

	/** 本机的 IPv4 地址，没有时为 null */
	public static String getIP() {
		try {
			Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
			while (interfaces != null && interfaces.hasMoreElements()) {
				Enumeration<InetAddress> addresses = interfaces.nextElement().getInetAddresses();
				while (addresses.hasMoreElements()) {
					InetAddress address = addresses.nextElement();
					// A four-byte address is IPv4; the first non-loopback one found is returned.
					if (!address.isLoopbackAddress() && address.getAddress().length == 4) {
						return address.getHostAddress();
					}
				}
			}
		} catch (Exception e) {
			MSLog.e(TAG, "getIP: " + e);
		}
		return null;
	}

	public static String getSoftVersion(Context context) {
		try {
			// versionName from the package manager; null when the lookup fails.
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			return info.versionName;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return null;
	}

	public static String getPackageName(Context context) {
		return context.getPackageName();
	}

	/** 联网用的 User-Agent，手机上带 Mobile，平板上不带 */
	public static String getUserAgent(Context context) {
		// Browser-style string built from the OS version, the locale with a hyphen and in
		// lowercase (zh_CN becomes zh-cn), the model and the build id.
		return "Mozilla/5.0 (Linux; U; Android " + Build.VERSION.RELEASE + "; "
				+ Locale.getDefault().toString().replace('_', '-').toLowerCase(Locale.US) + "; "
				+ Build.MODEL + " Build/" + Build.ID
				+ ") AppleWebKit/534.30 (KHTML, like Gecko) Version/4.0 "
				+ (isPad(context) ? "" : "Mobile ") + "Safari/534.30";
	}

	/** 应用是否已安装 */
	public static boolean check(Context context, String packageName) {
		return Util.appIsInstalled(context, packageName);
	}

	public static void createShortcut(Context context, Class<?> cls) {
		Util.createShortcut(context, cls);
	}

	// ---------------------------------------------------------------- 网络

	/** 网络类型：无网络、WIFI、2G、3G、4G */
	public static String getNetTypeSimple(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// No active network, or one that is not connected, gives "无网络" (no network).
		if (info == null || !info.isConnected()) {
			return "无网络";
		}
		// Every non-mobile connection is reported as "WIFI".
		if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
			return "WIFI";
		}
		switch (info.getSubtype()) {
		case TelephonyManager.NETWORK_TYPE_GPRS:
		case TelephonyManager.NETWORK_TYPE_EDGE:
		case TelephonyManager.NETWORK_TYPE_CDMA:
		case TelephonyManager.NETWORK_TYPE_1xRTT:
		case TelephonyManager.NETWORK_TYPE_IDEN:
			return "2G";
		case TelephonyManager.NETWORK_TYPE_LTE:
		case TelephonyManager.NETWORK_TYPE_NR:
			return "4G";
		// All other mobile subtypes, unknown ones included, count as 3G.
		default:
			return "3G";
		}
	}

	/** 阅读器状态栏上显示的网络类型：无网络、WIFI 或手机网络的代数（如 2.5G、3G、3.5G） */
	public static String getNetType(Context context) {
		String type = getNetTypeSimple(context);
		if ("无网络".equals(type) || "WIFI".equals(type)) {
			return type;
		}
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Reached only for mobile networks, so getActiveNetworkInfo gave a connected network in
		// the call just before.
		switch (cm.getActiveNetworkInfo().getSubtype()) {
		case TelephonyManager.NETWORK_TYPE_GPRS:
			return "2.5G";
		case TelephonyManager.NETWORK_TYPE_EDGE:
			return "2.75G";
		case TelephonyManager.NETWORK_TYPE_HSDPA:
		case TelephonyManager.NETWORK_TYPE_HSUPA:
			return "3.5G";
		case TelephonyManager.NETWORK_TYPE_HSPAP:
			return "3.75G";
		// Other subtypes keep the coarse label from getNetTypeSimple, such as "4G" for LTE.
		default:
			return type;
		}
	}

	/**
	 * 把参数按 charset 编码后接到 url 的查询串上（url 里已有“?”时用“&”接）。
	 */
	public static String getVerifyUrl(String url, List<NameValuePair> params, String charset) {
		if (params == null || params.size() == 0) {
			return url;
		}
		// Encodes the pairs as name=value joined by "&".
		String query = URLEncodedUtils.format(params, charset);
		if (url.indexOf("?") < 0) {
			return url + "?" + query;
		}
		// Examples: "a" gives "a?b=2", "a?" gives "a?b=2", and "a?x=1" gives "a?x=1&b=2".
		if (url.endsWith("?") || url.endsWith("&")) {
			return url + query;
		}
		return url + "&" + query;
	}

	/** 取 url 最后一个“/”之后的文件名 */
	public static String subUrl(String url) {
		// Without a "/" the whole string comes back, since lastIndexOf gives -1.
		return url.substring(url.lastIndexOf("/") + 1);
	}

	/** 阻塞地下载图片，失败返回 null */
	public static Bitmap loadImageFromUrl(String url) {
		HttpURLConnection conn = null;
		try {
			// Blocking network call, which Android does not allow on the main thread.
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(30000);
			conn.setReadTimeout(30000);
			InputStream is = conn.getInputStream();
			// decodeStream gives null for data it cannot decode.
			Bitmap bitmap = BitmapFactory.decodeStream(is);
			is.close();
			return bitmap;
		} catch (Exception e) {
			MSLog.e(TAG, "loadImageFromUrl: " + url + " " + e);
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	// ---------------------------------------------------------------- 时间

	public static String getSysTime(String format) {
		return Util.getSysTime(format);
	}

	/** 当前时间 yyyy-MM-dd HH:mm:ss */
	public static String getCurTime() {
		// Uses the device's default time zone and locale.
		return new SimpleDateFormat(TIME_FORMAT).format(new Date());
	}

	/** 毫秒数（字符串）转成 yyyy-MM-dd HH:mm:ss */
	public static String getStringTime(String millis) {
		// Input that is not a number throws NumberFormatException.
		return new SimpleDateFormat(TIME_FORMAT).format(new Date(Long.parseLong(millis)));
	}

	/** yyyy-MM-dd HH:mm:ss 转回毫秒数（字符串），是 getStringTime 的逆运算；无法解析时原样返回 */
	public static String getTime(String time) {
		try {
			// Second precision only: any milliseconds dropped by getStringTime cannot come back.
			return String.valueOf(new SimpleDateFormat(TIME_FORMAT).parse(time).getTime());
		} catch (ParseException e) {
			return time;
		}
	}

	/** HTTP 头里的时间（RFC 1123）转成毫秒数，无法解析时为 0 */
	public static long parseDate(String date) {
		try {
			// Locale.US so English day and month names parse whatever the device language.
			return new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US).parse(date).getTime();
		} catch (ParseException e) {
			MSLog.e(TAG, "parseDate: " + date);
			// 0 on failure looks the same as the epoch to callers.
			return 0;
		}
	}

	// ---------------------------------------------------------------- 数字与文字

	/** 字节数换算成 MB，保留 scale 位小数 */
	public static double b2m(double bytes, int scale) {
		// 1,572,864 bytes with scale 1 gives 1.5.
		return new BigDecimal(bytes / 1024 / 1024).setScale(scale, BigDecimal.ROUND_HALF_UP).doubleValue();
	}

	public static int mathCeil(double value) {
		return (int) Math.ceil(value);
	}

	public static int byte2int(byte[] b, int from, int len) {
		return Util.byte2int(b, from, len);
	}

	/** 从 from 起 len 个字节按大端读成 long */
	public static long byte2long(byte[] b, int from, int len) {
		long ret = 0;
		for (int i = from; i < from + len && i < b.length; i++) {
			// Big-endian: bytes 0x01 0x02 give 258; reading stops at the array end, and past 8
			// bytes only the last 8 remain.
			ret = ret << 8 | (b[i] & 0xFF);
		}
		return ret;
	}

	/** 用“,”连起来，如 1,2,3 */
	public static String list2str(int[] array) {
		StringBuilder sb = new StringBuilder();
		// Empty input gives an empty string.
		for (int i = 0; i < array.length; i++) {
			if (i > 0) {
				sb.append(",");
			}
			sb.append(array[i]);
		}
		return sb.toString();
	}

	/** 用“,”连起来，如 1,2,3 */
	public static String list2str(List<Integer> list) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < list.size(); i++) {
			if (i > 0) {
				sb.append(",");
			}
			sb.append(list.get(i));
		}
		return sb.toString();
	}

	/** 正则第一次匹配的第 group 组，没有匹配时为“” */
	public static String matchRegular(String text, String regex, int group) {
		// A group number above the pattern's count throws, and a group that did not take part
		// gives null.
		Matcher matcher = Pattern.compile(regex).matcher(text);
		if (matcher.find()) {
			return matcher.group(group);
		}
		return "";
	}

	/** 手机号或固定电话 */
	public static boolean isTel(String tel) {
		// Accepts 11 digits starting with 1, or 7 to 8 digits with an optional area code of 0 plus
		// 2 to 3 digits and an optional hyphen, such as "010-12345678".
		return tel.matches("^1\\d{10}$|^(0\\d{2,3}-?)?\\d{7,8}$");
	}

	/** 手机号 */
	public static boolean isMobileNO(String tel) {
		return Util.checkMobile(tel);
	}

	// ---------------------------------------------------------------- 图片

	/** 评分（0 到 10）显示成 5 颗星：每 2 分一颗红星，余 1 分半颗 */
	public static void AddScore(LinearLayout layout, double mark, Context context) {
		layout.removeAllViews();
		// Rounded up first: 6.2 becomes 7, which gives three red stars, one half star and one grey
		// star.
		int score = mathCeil(mark);
		for (int i = 0; i < 5; i++) {
			ImageView iv = new ImageView(context);
			if (score >= (i + 1) * 2) {
				iv.setImageResource(R.drawable.star_red);
			} else if (score >= i * 2 + 1) {
				iv.setImageResource(R.drawable.star_half);
			} else {
				iv.setImageResource(R.drawable.star_grey);
			}
			layout.addView(iv);
		}
	}

	/** 调整图片亮度，按下时变暗（-50），抬起恢复（0） */
	public static void changeLight(ImageView imageView, int brightness) {
		ColorMatrix matrix = new ColorMatrix();
		// Adds brightness to each of R, G and B and leaves alpha alone, so -50 darkens every
		// colour channel by 50.
		matrix.set(new float[] { 1, 0, 0, 0, brightness, 0, 1, 0, 0, brightness,
				0, 0, 1, 0, brightness, 0, 0, 0, 1, 0 });
		imageView.setColorFilter(new ColorMatrixColorFilter(matrix));
	}

	/** 以省内存的方式显示资源图片 */
	public static void displayResImage(ImageView imageView, int resId) {
		Bitmap bitmap = decodeResource(imageView.getContext(), resId);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
		} else {
			// Falls back to the framework loader when decoding gives null.
			imageView.setImageResource(resId);
		}
	}

	/** 显示资源图片，宽度占满屏幕，高度按图片比例 */
	public static void displayResImageFitScreen(ImageView imageView, int resId) {
		Bitmap bitmap = decodeResource(imageView.getContext(), resId);
		if (bitmap == null) {
			// Falls back without resizing the view when decoding fails.
			imageView.setImageResource(resId);
			return;
		}
		ViewGroup.LayoutParams params = imageView.getLayoutParams();
		params.width = getScreenWidth(imageView.getContext());
		// Height follows the image ratio: a 1080-wide screen and a 540x960 image give 1920.
		params.height = params.width * bitmap.getHeight() / bitmap.getWidth();
		imageView.setLayoutParams(params);
		imageView.setImageBitmap(bitmap);
	}

	private static Bitmap decodeResource(Context context, int resId) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// RGB_565 uses 2 bytes per pixel instead of 4 and has no alpha.
		opts.inPreferredConfig = Bitmap.Config.RGB_565;
		// openRawResource gives the resource file as stored, so no density scaling is applied.
		InputStream is = context.getResources().openRawResource(resId);
		Bitmap bitmap = BitmapFactory.decodeStream(is, null, opts);
		try {
			is.close();
		} catch (Exception e) {
		}
		return bitmap;
	}

	/**
	 * 显示本地图片。fitView 为 true 时图片放进控件原有的大小里（翻页阅读），
	 * 为 false 时控件宽度占满屏幕、高度按图片比例（卷轴阅读）。
	 */
	public static void displayPictureNative(ImageView imageView, String path, boolean fitView) {
		Bitmap bitmap = getBitmap4Path(path);
		if (bitmap == null) {
			return;
		}
		if (!fitView) {
			ViewGroup.LayoutParams params = imageView.getLayoutParams();
			// The size is left unchanged when the view has no layout params yet.
			if (params != null) {
				params.width = getScreenWidth(imageView.getContext());
				params.height = params.width * bitmap.getHeight() / bitmap.getWidth();
				imageView.setLayoutParams(params);
			}
		}
		imageView.setImageBitmap(bitmap);
	}

	public static Bitmap getBitmap4Path(String path) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inPreferredConfig = Bitmap.Config.RGB_565;
		// Decodes at full size, RGB_565.
		return BitmapFactory.decodeFile(path, opts);
	}

	/** 读取本地图片，按不小于 width x height 的尺寸缩小采样 */
	public static Bitmap getBitmap4Path(String path, int width, int height) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		int sample = 1;
		if (width > 0 && height > 0) {
			// Halves only while both sides stay at least the target: 4000x3000 for 1000x1000 gives
			// sample 2 (2000x1500); a non-positive target keeps full size.
			while (opts.outWidth / (sample * 2) >= width && opts.outHeight / (sample * 2) >= height) {
				sample *= 2;
			}
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sample;
		opts.inPreferredConfig = Bitmap.Config.RGB_565;
		return BitmapFactory.decodeFile(path, opts);
	}

	public static Bitmap getViewBitmap(View view) {
		return Util.getViewBitmap(view);
	}

	/** 异步加载圆形头像 */
	public static void loadRoundImage(String url, ImageView imageView) {
		// New options on each call: memory and disk caching, plus a displayer that crops to a
		// circle.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.displayer(new BitmapDisplayer() {
					@Override
					public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
						// The crop happens at display time, so the caches hold the uncropped
						// bitmap.
						imageAware.setImageBitmap(MSBitmapUtil.toRoundBitmap(bitmap));
					}
				})
				.build();
		// Loads in the background and sets the result on the view.
		ImageLoader.getInstance().displayImage(url, imageView, options);
	}

	public static void setRoundImg(ImageView imageView, String url) {
		loadRoundImage(url, imageView);
	}

	// ---------------------------------------------------------------- 夜间模式

	/**
	 * 按日间/夜间模式设置控件颜色：文字控件改文字颜色，布局和列表改背景色，其余的（分隔线等）改成线的颜色。
	 */
	public static void themeModel(Context context, boolean night, View view) {
		Resources res = context.getResources();
		// The TextView check comes first, so buttons and other TextView subclasses get a text
		// colour.
		if (view instanceof TextView) {
			((TextView) view).setTextColor(res.getColor(night ? R.color.night_view : R.color.day_view));
		} else if (view instanceof ViewGroup) {
			// Other containers get a background colour.
			view.setBackgroundColor(res.getColor(night ? R.color.night_model : R.color.day_model));
		} else {
			view.setBackgroundColor(res.getColor(night ? R.color.line_night : R.color.line_day));
		}
	}
}
