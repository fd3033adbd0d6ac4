package com.normenex.driver.helper;

import android.content.Context;
import android.os.PowerManager;
import android.util.Log;

/**
 * Keeps one static wake lock, created on the first acquire, that turns on the screen and times out
 * after two minutes. releaseWakeLock ends it early.
 */
public class WakeLockHelper {

	private static PowerManager.WakeLock wakeLock;

	public static void acquireWakeLock(Context context) {
		PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);

		if (wakeLock == null && pm != null) {
			wakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK
					| PowerManager.ACQUIRE_CAUSES_WAKEUP, "NormeNex:MATH_ALARM");
		}
		if (wakeLock != null)
			wakeLock.acquire(2 * 60 * 1000);
	}

	public static void releaseWakeLock() {
		try {
			if (wakeLock != null)
				wakeLock.release();
		} catch (Exception e) {
			Log.e("ACS.UAlarm", "Util.lockOff :: ", e);
		}
	}

}
