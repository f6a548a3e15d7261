// Stand-in for the Flutter engine's messenger (io.flutter is not served by any registry). It routes
// method calls by channel name between the Dart side, played here by whoever hosts the plugins,
// and the plugins' handlers, in-process and synchronously.
package io.flutter.plugin.common;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BinaryMessenger {
    /** A call the native side sent to Dart with MethodChannel.invokeMethod. */
    public static final class Sent {
        public final String channel;
        public final MethodCall call;

        Sent(String channel, MethodCall call) {
            this.channel = channel;
            this.call = call;
        }
    }

    private final Map<String, MethodChannel.MethodCallHandler> handlers = new HashMap<>();
    /** What the plugins sent to Dart, oldest first. */
    public final List<Sent> sentToDart = new ArrayList<>();

    void setHandler(String channel, MethodChannel.MethodCallHandler handler) {
        if (handler == null) handlers.remove(channel);
        else handlers.put(channel, handler);
    }

    void send(String channel, MethodCall call) {
        sentToDart.add(new Sent(channel, call));
    }

    /**
     * Calls method on channel as Dart would and returns the answer the handler gave.
     * Throws IllegalStateException when no handler is set, the method is not implemented, or the
     * handler answered with an error.
     */
    public Object invokeFromDart(String channel, String method, Object arguments) {
        MethodChannel.MethodCallHandler handler = handlers.get(channel);
        if (handler == null) throw new IllegalStateException("No handler on channel " + channel);
        final Object[] answer = new Object[1];
        final String[] failure = new String[1];
        handler.onMethodCall(new MethodCall(method, arguments), new MethodChannel.Result() {
            @Override public void success(Object result) { answer[0] = result; }
            @Override public void error(String code, String message, Object details) {
                failure[0] = code + ": " + message;
            }
            @Override public void notImplemented() { failure[0] = "notImplemented: " + method; }
        });
        // A handler that replies only after onMethodCall has returned yields null here, unlike
        // Flutter, which accepts a later reply.
        if (failure[0] != null) throw new IllegalStateException(failure[0]);
        return answer[0];
    }
}
