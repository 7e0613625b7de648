// Stand-in for Flutter's DartExecutor (io.flutter.embedding.engine.dart): records the entrypoint it
// is asked to run and serves as the engine's messenger. No Dart runs in this stand-in host.
package io.flutter.embedding.engine.dart;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Map;

public class DartExecutor implements BinaryMessenger {
    private final Map<String, MethodChannel.MethodCallHandler> handlers = new HashMap<>();
    private DartEntrypoint entrypoint;
    private boolean attached = true;

    public void executeDartEntrypoint(DartEntrypoint entrypoint) {
        // A second entrypoint throws here, unlike Flutter's DartExecutor, which logs a warning and
        // ignores the repeated call.
        if (this.entrypoint != null) throw new IllegalStateException("an entrypoint is already running");
        this.entrypoint = entrypoint;
    }

    public BinaryMessenger getBinaryMessenger() {
        return this;
    }

    public void onDetachedFromJNI() {
        attached = false;
        handlers.clear();
    }

    @Override
    public void setMessageHandler(String channel, MethodChannel.MethodCallHandler handler) {
        if (handler == null) {
            handlers.remove(channel);
        } else if (attached) {
            handlers.put(channel, handler);
        }
    }

    @Override
    public void handleMessageFromDart(String channel, MethodCall call, MethodChannel.Result result) {
        MethodChannel.MethodCallHandler handler = handlers.get(channel);
        if (handler == null) {
            result.notImplemented();
        } else {
            handler.onMethodCall(call, result);
        }
    }

    public static class DartEntrypoint {
        public final String pathToBundle;
        public final String dartEntrypointFunctionName;

        public DartEntrypoint(String pathToBundle, String dartEntrypointFunctionName) {
            this.pathToBundle = pathToBundle;
            this.dartEntrypointFunctionName = dartEntrypointFunctionName;
        }
    }
}
