// Stand-in for Flutter's FlutterEngine (io.flutter.embedding.engine): holds the Dart executor whose
// messenger carries the app's method channels. No Dart runs in this stand-in host.
package io.flutter.embedding.engine;

import io.flutter.embedding.engine.dart.DartExecutor;

public class FlutterEngine {
    private final FlutterEngineGroup group;
    private final DartExecutor dartExecutor = new DartExecutor();

    FlutterEngine(FlutterEngineGroup group) {
        this.group = group;
    }

    public DartExecutor getDartExecutor() {
        return dartExecutor;
    }

    /** Stops the engine: its channels take no more calls and the group lets it go. */
    public void destroy() {
        dartExecutor.onDetachedFromJNI();
        if (group != null) group.activeEngines.remove(this);
    }
}
