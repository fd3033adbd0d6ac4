/*
 * Answers string-named calls on methodChannel, which is built from the FlutterEngine given to
 * a(...), and turns intent actions into route strings. The handler sends start and stop to
 * TrackerController, and request_ignore_battery_saver to the system battery-optimization prompt.
 * j() returns a route for the launch intent, and onNewIntent passes one to s().h().a for later
 * intents. For the two named actions both paths call WakeLockHelper.acquireWakeLock and set window
 * flags that light the screen over the lock screen.
 */
package com.normenex.driver;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.normenex.driver.helper.TrackerController;
import com.normenex.driver.helper.WakeLockHelper;

import d.a.b.a.n;

import io.flutter.embedding.engine.FlutterEngine;

public class MainActivity extends BaseFlutterActivity {

    public n methodChannel;
    /**
     * Static, so every instance sees the same value; it starts false and reflects only the latest
     * onResume or onPause.
     */
    public static boolean isResumed = false;

    @Override
    public void a(FlutterEngine flutterEngine) {
        methodChannel = new n(flutterEngine.d().a(), "acs.native");
        methodChannel.a((methodCall, result) -> {
            // Every branch replies exactly once through result; start and stop reply true right
            // after the TrackerController call returns.
            if (methodCall.a.equals("start")) {
                TrackerController.startAlarm(this);
                result.a(true);
            } else if (methodCall.a.equals("stop")) {
                TrackerController.stopAll(this);
                result.a(true);
            } else if (methodCall.a.equals("request_ignore_battery_saver")) {
                // isIgnoringBatteryOptimizations and this settings action exist from API 23 (M);
                // older versions only log and still reply true.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    String pkg = "com.normenex.integlodriver";
                    PowerManager pm = (PowerManager) getApplicationContext().getSystemService(POWER_SERVICE);
                    // A null PowerManager also takes the logging branch, so the prompt opens only
                    // when pm exists and reports no exemption.
                    if (pm != null && !pm.isIgnoringBatteryOptimizations(pkg)) {
                        Log.i("ACS", "solicitando ignorar ahorro de bateria: " + pkg);
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                        // The settings action expects its target as a package: URI, built here
                        // from the fixed pkg string.
                        intent.setData(Uri.parse("package:" + pkg));
                        startActivity(intent);
                    } else {
                        Log.i("ACS", "esta ignorando el ahorro de bateria: " + pkg);
                    }
                } else {
                    Log.i("ACS", "no es android m");
                }
                // Sent without waiting for the user's choice, so true does not mean the exemption
                // was granted.
                result.a(true);
            } else {
                result.a();
            }
        });
    }

    @Override
    public String j() {
        // go_service_cancelled gives /serviceCancelled; go_splash, any other action and a null
        // action all give /. Only the two named actions touch the wake lock and window flags.
        String action = getIntent().getAction();
        if ("go_service_cancelled".equals(action)) {
            WakeLockHelper.acquireWakeLock(this);
            final Window window = getWindow();
            // SHOW_WHEN_LOCKED with DISMISS_KEYGUARD lets the window appear over the lock screen,
            // and TURN_SCREEN_ON with KEEP_SCREEN_ON lights the display and holds it on.
            window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
            window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); //prevent sleep mode
            return "/serviceCancelled";
        } else if ("go_splash".equals(action)) {
            WakeLockHelper.acquireWakeLock(this);
            final Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
            window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); //prevent sleep mode
            return "/";
        } else {
            return "/";
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Handles intents delivered to the existing instance. Unlike j(), go_splash sends /splash
        // here, and while s() is null neither action does anything, not even the wake lock.
        String action = intent.getAction();
        if("go_service_cancelled".equals(action)){
            Log.i("ACS.MainActivity", "onNewIntent.action = " + action);
            FlutterEngine flutterEngine = s();
            if (flutterEngine != null) {
                WakeLockHelper.acquireWakeLock(this);
                final Window window = getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
                window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); //prevent sleep mode
                flutterEngine.h().a("/serviceCancelled");
            }
        }else if("go_splash".equals(action)){
            FlutterEngine flutterEngine = s();
            if (flutterEngine != null) {
                WakeLockHelper.acquireWakeLock(this);
                final Window window = getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
                window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); //prevent sleep mode
                flutterEngine.h().a("/splash");
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        isResumed = false;
        Log.i("ACS.MainActivity", "onPause");
    }

    @Override
    protected void onResume() {
        super.onResume();
        isResumed = true;
        Log.i("ACS.MainActivity", "onResume");
    }


}
