// Stand-in for Flutter's FlutterLoader (io.flutter.embedding.engine.loader): names where the app's
// Dart bundle lives. No bundle is loaded, as no Dart runs in this stand-in host.
package io.flutter.embedding.engine.loader;

public final class FlutterLoader {
    /** The asset directory a Flutter app's compiled Dart bundle is packaged under. */
    public String findAppBundlePath() {
        return "flutter_assets";
    }
}
