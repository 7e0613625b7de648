// Stand-in for Flutter's FlutterInjector (io.flutter): hands out the process's FlutterLoader.
// Part of a plain stand-in of the Flutter host in which no Dart runs.
package io.flutter;

import io.flutter.embedding.engine.loader.FlutterLoader;

public final class FlutterInjector {
    private static final FlutterInjector INSTANCE = new FlutterInjector();
    private final FlutterLoader loader = new FlutterLoader();

    private FlutterInjector() {
    }

    public static FlutterInjector instance() {
        return INSTANCE;
    }

    public FlutterLoader flutterLoader() {
        return loader;
    }
}
