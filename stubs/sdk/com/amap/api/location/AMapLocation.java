// Stand-in for the AMap location SDK's location: a Location with a city name (null when the
// city is unknown).
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {

	private String city;

	public AMapLocation(String provider) {
		super(provider);
	}

	public String getCity() {
		return city;
	}
}
