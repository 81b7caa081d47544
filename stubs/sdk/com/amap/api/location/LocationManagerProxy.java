// Stand-in for the AMap location SDK: reaches nothing outside. A listener that asks for updates
// is called back once, on the main thread, with a location whose city is unknown.
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationManagerProxy {

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<AMapLocationListener> listeners = new ArrayList<AMapLocationListener>();

	public static LocationManagerProxy getInstance(Context context) {
		return new LocationManagerProxy();
	}

	public void setGpsEnable(boolean enable) {
	}

	public void requestLocationUpdates(final String provider, long minTime, float minDistance,
			final AMapLocationListener listener) {
		synchronized (listeners) {
			listeners.add(listener);
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				synchronized (listeners) {
					if (!listeners.contains(listener)) {
						return;
					}
				}
				listener.onLocationChanged(new AMapLocation(provider));
			}
		});
	}

	public void removeUpdates(AMapLocationListener listener) {
		synchronized (listeners) {
			listeners.remove(listener);
		}
	}

	public void destroy() {
		synchronized (listeners) {
			listeners.clear();
		}
	}
}
