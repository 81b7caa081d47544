/*
 * Reads connectivity from ConnectivityManager's active network and builds Apache HttpClient
 * instances. getHttpClient calls getNetworkType, so a client gets the system proxy only when the
 * active network is mobile and a default proxy host is set; otherwise it connects directly. Each
 * call creates a new client with its own connection manager.
 */
package com.PRIRINO.MSCoreLib.MSNetwork;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;

import com.PRIRINO.player.Util;

import org.apache.http.HttpHost;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;

/**
 * 网络状态与网络连接的工具
 */
public class MSNetUtil {
	/** 无网络 */
	private static final int NETTYPE_NONE = 0;
	/** 手机网络，经 WAP 代理上网 */
	private static final int NETTYPE_WAP = 1;
	/** 手机网络，直接上网 */
	private static final int NETTYPE_NET = 2;
	/** WIFI 等直连网络 */
	private static final int NETTYPE_WIFI = 3;

	/** 连接超时（毫秒） */
	private static final int CONNECT_TIMEOUT = 20 * 1000;
	/** 读取超时（毫秒） */
	private static final int SO_TIMEOUT = 30 * 1000;

	/**
	 * 当前是否联网
	 */
	public static boolean CheckNet(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// getActiveNetworkInfo returns null when no network is active, so the null check comes
		// first.
		return info != null && info.isConnected();
	}

	/**
	 * 当前网络类型：0 无网络，1 经代理的手机网络（WAP），2 直连的手机网络，3 WIFI 等直连网络
	 */
	public static int getNetworkType(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return NETTYPE_NONE;
		}
		if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
			// A non-null default proxy host is what separates type 1 from type 2 on mobile data.
			if (Proxy.getDefaultHost() != null) {
				return NETTYPE_WAP;
			}
			return NETTYPE_NET;
		}
		// Any connected type other than mobile ends here as 3, not only WIFI.
		return NETTYPE_WIFI;
	}

	/**
	 * 建立一个可多线程使用的 HttpClient，带超时和指定的 User-Agent；WAP 网络下走系统代理。
	 */
	public static HttpClient getHttpClient(Context context, String userAgent) {
		HttpParams params = new BasicHttpParams();
		HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
		HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);
		HttpProtocolParams.setUserAgent(params, userAgent);
		// Allows 20000 ms to open a connection and 30000 ms without data while reading before the
		// request fails with a timeout.
		HttpConnectionParams.setConnectionTimeout(params, CONNECT_TIMEOUT);
		HttpConnectionParams.setSoTimeout(params, SO_TIMEOUT);

		SchemeRegistry registry = new SchemeRegistry();
		// 80 and 443 are the ports used when a URL gives none.
		registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
		registry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
		// The thread-safe manager lets several threads send requests through the same client at
		// once.
		ClientConnectionManager manager = new ThreadSafeClientConnManager(params, registry);
		DefaultHttpClient client = new DefaultHttpClient(manager, params);

		if (getNetworkType(context) == NETTYPE_WAP) {
			// The proxy host and port are read once, when the client is built. A later change of
			// network doesn't update this client.
			HttpHost proxy = new HttpHost(Proxy.getDefaultHost(), Proxy.getDefaultPort());
			client.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
		}
		return client;
	}

	/**
	 * 应答内容是否是网页、XML 或图片
	 */
	public static boolean isWebBrowserContentType(String contentType) {
		return Util.isWebBrowserContentType(contentType);
	}
}
