package d.a.a.a;

import android.app.Activity;
import android.os.Bundle;

import io.flutter.embedding.engine.FlutterEngine;

/**
 * Stand-in for the Flutter engine's host activity (FlutterActivity). It makes the engine, lets the
 * subclass configure it and hands it the initial route; the Dart side and its rendering are not here.
 */
public class e_2 extends Activity {

    private FlutterEngine engine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        engine = new FlutterEngine();
        a(engine);
        engine.h().setInitialRoute(j());
    }

    /** configureFlutterEngine */
    public void a(FlutterEngine flutterEngine) {
    }

    /** getInitialRoute */
    public String j() {
        return "/";
    }

    /** getFlutterEngine */
    public FlutterEngine s() {
        return engine;
    }
}
