// Stand-in for Flutter's BinaryMessenger (io.flutter.plugin.common). In this stand-in host no Dart
// runs and nothing is encoded: a channel's handler is kept by name, and handleMessageFromDart
// delivers a call to it as Dart's side of the channel would.
package io.flutter.plugin.common;

public interface BinaryMessenger {
    /** Sets (or, with null, removes) the handler of the named channel. */
    void setMessageHandler(String channel, MethodChannel.MethodCallHandler handler);

    /**
     * Delivers a method call arriving from Dart on the named channel to its handler, which answers
     * through {@code result}; a channel without a handler answers notImplemented.
     */
    void handleMessageFromDart(String channel, MethodCall call, MethodChannel.Result result);
}
