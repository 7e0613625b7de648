// Stand-in for Flutter's FlutterEngineGroup (io.flutter.embedding.engine): creates engines and
// points each at its Dart entrypoint. No Dart runs in this stand-in host.
package io.flutter.embedding.engine;

import android.content.Context;

import io.flutter.embedding.engine.dart.DartExecutor;

import java.util.ArrayList;
import java.util.List;

public class FlutterEngineGroup {
    final List<FlutterEngine> activeEngines = new ArrayList<>();

    /** The context serves no Dart assets here, as no Dart runs. */
    public FlutterEngineGroup(Context context) {
    }

    public FlutterEngine createAndRunEngine(Context context, DartExecutor.DartEntrypoint entrypoint) {
        FlutterEngine engine = new FlutterEngine(this);
        engine.getDartExecutor().executeDartEntrypoint(entrypoint);
        activeEngines.add(engine);
        return engine;
    }
}
