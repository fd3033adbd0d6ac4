/*
 * Sets up every test as a cold start of the app. freshProcess clears static state that would
 * otherwise carry over between tests, creates a DriverBackend holding REQUEST_1 and REQUEST_2, and
 * writes the preference keys that point the app at it with TOKEN and SETTINGS. Subclasses then act
 * as the host: launch, launchStarted and createStarted build components from intents the app
 * recorded, call reaches the app's method channel, and await pumps the main looper while replies
 * arrive. stopBackend stops the backend after each test.
 */
package com.normenex.driver;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.google.firebase.database.m;
import com.normenex.driver.activities.VRequests;
import com.normenex.driver.helper.PrefsStore;
import com.normenex.driver.helper.WakeLockHelper;
import com.normenex.driver.model.RideRequest;
import com.normenex.driver.services.STracker;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.util.List;

import backend.DriverBackend;
import d.a.b.a.n;

/**
 * The app as the host runs it: a fresh process, the keys the Dart side writes before "start", the
 * backend stand-in on loopback, and the host's part (activities and services built from the
 * intents the app recorded, the Dart side's channel calls).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    /**
     * Written as flutter.token and given to the DriverBackend constructor, so a test that stores
     * another token gets its reports refused.
     */
    public static final String TOKEN = "t0k3n";
    /**
     * Tests rely on these values. client_code c7 appears in the published point path.
     * time_tracking 30 matches the 30 s alarm and report period. The separators with
     * decimals_visible 2 turn 1234.5 into 1.234,50.
     */
    public static final String SETTINGS = "{\"decimals_separator\":\",\",\"thousands_separator\":\".\","
            + "\"decimals_visible\":2,\"show_app_points\":true,\"distance_unit_measure\":\"km\",\"coin\":\"USD\","
            + "\"client_code\":\"c7\",\"send_firebase_point_distance\":10,\"send_firebase_point_time\":5,"
            + "\"time_tracking\":30}";
    /** Immediate, with destination, route and price. */
    public static final String REQUEST_1 = "{\"id\":1,\"ts_name\":\"Taxi\",\"distance\":3.24,\"duration\":12,"
            + "\"price_total\":1234.5,\"org\":{\"lat\":4.6,\"lng\":-74.08,\"address\":\"Calle 1\"},"
            + "\"dst\":{\"lat\":4.65,\"lng\":-74.05,\"address\":\"Calle 2\"},\"time_left\":30,"
            + "\"product\":{\"hide_price\":false},\"polyline\":\"_p~iF~ps|U_ulLnnqC_mqNvxq`@\","
            + "\"scheduled\":false,\"client\":{\"id\":7,\"rating_average\":4.26}}";
    /** Scheduled, origin only, no distance, duration or price. */
    public static final String REQUEST_2 = "{\"id\":2,\"ts_name\":\"Van\",\"distance\":-1,\"duration\":-1,"
            + "\"org\":{\"lat\":4.7,\"lng\":-74.1,\"address\":\"Calle 3\"},\"time_left\":3,"
            + "\"product\":{\"hide_price\":true},\"scheduled\":true,\"client\":{\"id\":8,\"rating_average\":3}}";
    /**
     * A reply marker that equals only itself. call returns it when the channel reports the method
     * as not implemented, so it can't clash with a real reply such as true or null.
     */
    public static final Object NOT_IMPLEMENTED = new Object();

    protected Application app;
    protected DriverBackend backend;

    @Before
    public void freshProcess() throws Exception {
        app = RuntimeEnvironment.getApplication();
        PrefsStore.init(app);
        // Static fields outlive a test in the same sandbox, so the resumed flag, the tracker's
        // running flag, VRequests' queue, the wakeLock field and the values reached through m.a()
        // are reset by hand.
        MainActivity.isResumed = false;
        STracker.running = false;
        queue().clear();
        staticField(WakeLockHelper.class, "wakeLock").set(null, null);
        m.a().values.clear();
        // Every media source is reported as 300 ms long with no preparation delay, so
        // ShadowMediaPlayer has media info for whatever sound the app sets.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
        backend = new DriverBackend(TOKEN);
        backend.addRequest(REQUEST_1);
        backend.addRequest(REQUEST_2);
        // Uses commit rather than apply, so the keys are stored before anything is launched. The
        // file name and the flutter. prefix follow the shared_preferences plugin's layout.
        app.getSharedPreferences("FlutterSharedPreferences", 0).edit()
                .putString("flutter.url.v4", backend.url())
                .putString("flutter.token", TOKEN)
                .putString("flutter.settings.v1", SETTINGS)
                .putString("flutter.user.v7", "{\"id\":42,\"rating_average\":4.8}")
                .putBoolean("flutter.started", true)
                .putLong("flutter.time_request", 30)
                .commit();
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /**
     * Private static fields are looked up by name, so renaming pendingRequests or wakeLock in the
     * app breaks these tests at run time, not at compile time.
     */
    private static Field staticField(Class<?> owner, String name) throws NoSuchFieldException {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    /** VRequests' queue of ride requests. */
    @SuppressWarnings("unchecked")
    protected static List<RideRequest> queue() throws ReflectiveOperationException {
        // Returns the field's own list, so clear and size act on the queue VRequests uses.
        return (List<RideRequest>) staticField(VRequests.class, "pendingRequests").get(null);
    }

    @SuppressWarnings("unchecked")
    protected static <T extends Activity> ActivityController<T> launch(Intent intent) throws Exception {
        // The intent must name a component, and its class name picks the activity class. setup
        // then drives the activity through create, start and resume.
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** The activity the app started last, built from its intent. */
    protected <T extends Activity> ActivityController<T> launchStarted() throws Exception {
        // getNextStartedActivity removes the intent it returns, so each call consumes one recorded
        // start. With none recorded, the null intent fails inside launch.
        return launch(shadowOf(app).getNextStartedActivity());
    }

    /** The service the app started last, created from its intent. */
    @SuppressWarnings("unchecked")
    protected <T extends Service> ServiceController<T> createStarted() throws Exception {
        Intent intent = shadowOf(app).getNextStartedService();
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        // Flags 0 and start id 1 deliver the recorded intent to onStartCommand after onCreate.
        return Robolectric.buildService(type, intent).create().startCommand(0, 1);
    }

    /** The app's own start: launch, then the Dart side's "start". */
    protected MainActivity startApp() throws Exception {
        MainActivity activity = AppTestCase.<MainActivity>launch(new Intent(app, MainActivity.class)).get();
        call(activity, "start");
        return activity;
    }

    protected ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    /** The Dart side's call on "acs.native": the reply, or NOT_IMPLEMENTED. */
    protected static Object call(MainActivity activity, String method) {
        Object[] reply = new Object[1];
        // reply is read as soon as invokeMethod returns, so only a synchronous answer is seen. If
        // neither callback has run by then, call returns null.
        activity.s().d().a().invokeMethod("acs.native", method, new n.Result() {
            @Override
            public void a(Object result) {
                reply[0] = result;
            }

            @Override
            public void a() {
                reply[0] = NOT_IMPLEMENTED;
            }
        });
        return reply[0];
    }

    public interface Condition {
        boolean holds() throws Exception;
    }

    /** Runs the main looper until the condition holds: the app's HTTP calls end on it. */
    protected static void await(Condition condition) throws Exception {
        // 500 rounds, each with an idle and a 20 ms sleep, give the roughly 10 s named in the
        // failure message. Idling runs what has been posted to the main looper, then the condition
        // is checked. The sleep gives other work time to post.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.holds()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("condition not met in 10 s");
    }
}
