package d.a.b.a;

import io.flutter.embedding.engine.FlutterEngine;

/**
 * Stand-in for Flutter's MethodChannel: registers the handler of a named channel on the engine's
 * messenger, which the Dart side (here a run or a test) calls through.
 */
public class n {

    /** The call: its method name. */
    public static class MethodCall {
        public final String a;

        public MethodCall(String method) {
            this.a = method;
        }
    }

    /** The reply: a(Object) success, a() not implemented. */
    public interface Result {
        void a(Object result);

        void a();
    }

    public interface MethodCallHandler {
        void onMethodCall(MethodCall call, Result result);
    }

    private final FlutterEngine.BinaryMessenger messenger;
    private final String name;

    public n(FlutterEngine.BinaryMessenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    /** setMethodCallHandler */
    public void a(MethodCallHandler handler) {
        messenger.setHandler(name, handler);
    }
}
