package io.flutter.embedding.engine;

import android.util.Log;

import d.a.b.a.n;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Flutter engine: no Dart VM and no rendering. It keeps the channel handlers that
 * the app registers, so that the Dart side's place (a run or a test) can call them, and the routes
 * that the app gives the navigation channel.
 */
public class FlutterEngine {

    /** Channel handlers by channel name. */
    public static class BinaryMessenger {
        private final Map<String, n.MethodCallHandler> handlers = new HashMap<>();

        public void setHandler(String channel, n.MethodCallHandler handler) {
            handlers.put(channel, handler);
        }

        /** Invokes a method on a channel as the Dart side does; the reply goes to result. */
        public void invokeMethod(String channel, String method, n.Result result) {
            n.MethodCallHandler handler = handlers.get(channel);
            if (handler == null) {
                result.a();
            } else {
                handler.onMethodCall(new n.MethodCall(method), result);
            }
        }
    }

    public static class DartExecutor {
        private final BinaryMessenger messenger = new BinaryMessenger();

        /** getBinaryMessenger */
        public BinaryMessenger a() {
            return messenger;
        }
    }

    /** The routes the app asks for: the initial one first, then each pushed one. */
    public static class NavigationChannel {
        public final List<String> routes = new ArrayList<>();

        public void setInitialRoute(String route) {
            Log.i("Flutter", "initial route: " + route);
            routes.add(route);
        }

        /** pushRoute */
        public void a(String route) {
            Log.i("Flutter", "push route: " + route);
            routes.add(route);
        }
    }

    public static class PlatformViewsController {
        public boolean detached;

        /** Detaches the platform views before the host activity goes. */
        public void f() {
            Log.i("Flutter", "platform views detached");
            detached = true;
        }
    }

    private final DartExecutor dartExecutor = new DartExecutor();
    private final NavigationChannel navigationChannel = new NavigationChannel();
    private final PlatformViewsController platformViewsController = new PlatformViewsController();

    /** getDartExecutor */
    public DartExecutor d() {
        return dartExecutor;
    }

    /** getNavigationChannel */
    public NavigationChannel h() {
        return navigationChannel;
    }

    /** getPlatformViewsController */
    public PlatformViewsController j() {
        return platformViewsController;
    }
}
