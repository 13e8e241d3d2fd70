/*
 * Spaces ads out in time: isTimeToShow compares the current time with the "lastAd" timestamp in
 * the named preferences file, and resetTime stores the current time there, so callers check first
 * and reset after showing.
 */
package com.dalsatia.ads;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Calendar;

public class AdUtils {

	public static boolean isTimeToShow(Context c,String preferences,long DELAY_AD){
		SharedPreferences prefs = c.getSharedPreferences(preferences, Context.MODE_PRIVATE);
		// With no stored value lastAd is 0, so the first check passes for any ordinary delay.
		long lastAd = prefs.getLong("lastAd", 0);
		long now = Calendar.getInstance().getTimeInMillis();
		return now-lastAd > DELAY_AD;
	}
	
	public static void resetTime(Context c,String preferences){
		SharedPreferences prefs = c.getSharedPreferences(preferences, Context.MODE_PRIVATE);
		prefs.edit().putLong("lastAd", Calendar.getInstance().getTimeInMillis()).commit();
	}
}
