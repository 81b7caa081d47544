/*
 * Fills the latitude and longitude strings in MSConfigInfo from the device position. getLocation
 * reads the last known GPS fix, then the network fix, which overwrites the GPS one when both
 * exist, and registers a listener that keeps writing network updates until stopLocation removes
 * it. getLocation must run before stopLocation, since it creates locationManager.
 */
package com.PRIRINO.util;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import com.PRIRINO.config.MSLog;

public class MyLocation {
	
	private Context mContext;
	public MyLocation(Context context) {
		mContext = context;
	}
	private LocationManager locationManager;
	/**
	 * The location calls below need the app's location permission or throw SecurityException.
	 */
	public void getLocation() {
			MSLog.e("Location", "-------GPS------");
			locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
			if(locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)){
				MSLog.e("Location", "-------getLocation------");
				// Only a cached fix is read and no GPS updates are requested, so this may be null
				// or old.
				Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
				if(location!=null){
					MSLog.e("Location", "location:"+String.valueOf(location.getLatitude())+ ":"+ String.valueOf(location.getLongitude()));
					MSConfigInfo.setLatitude(String.valueOf(location.getLatitude()));
					MSConfigInfo.setLongitude(String.valueOf(location.getLongitude()));
				}
			}
			
			if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
				MSLog.e("Location", "-------NETWORK------");
		        	// Zero minimum time and distance deliver every update. Without a Looper
		        	// argument the callbacks run on the calling thread's Looper, so this must be
		        	// called from a thread that has one.
		        	locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, locationListener);
		        Location location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		        if (location != null) {
		        	MSLog.e("Location", "location:"+String.valueOf(location.getLatitude())+ ":"+ String.valueOf(location.getLongitude()));
		        	MSConfigInfo.setLatitude(String.valueOf(location.getLatitude()));
		        	MSConfigInfo.setLongitude(String.valueOf(location.getLongitude()));
		        }
		     }  
	}
	
	public void stopLocation(){
		locationManager.removeUpdates(locationListener);
	}
	// Define a listener that responds to location updates
    LocationListener locationListener = new LocationListener() {
        // Each new network fix replaces the stored coordinates; the other callbacks only log.
        public void onLocationChanged(Location location) {
        	MSLog.e("Location", "-------onLocationChanged------");
          // Called when a new location is found by the network location provider.
          if (location != null) {
        	  MSLog.e("Location", "Location changed : Lat: " + location.getLatitude() + " Lng: " + location.getLongitude()); 
        	  MSConfigInfo.setLatitude(String.valueOf(location.getLatitude()));
        	  MSConfigInfo.setLongitude(String.valueOf(location.getLongitude()));
          }
        }

        public void onStatusChanged(String provider, int status, Bundle extras) {
        	MSLog.e("Location", "-------onStatusChanged------");
        }

        public void onProviderEnabled(String provider) {
        	MSLog.e("Location", "-------onProviderEnabled------");
        }
        
        public void onProviderDisabled(String provider) {
        	MSLog.e("Location", "-------onProviderDisabled------");
        }
      };
}
