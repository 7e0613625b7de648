// Stand-in for Flutter's FlutterActivity (io.flutter.embedding.android): a plain Activity, as no
// Flutter view or Dart runs in this stand-in host; the app's activities build on it.
package io.flutter.embedding.android;

import android.app.Activity;

public class FlutterActivity extends Activity {
}
