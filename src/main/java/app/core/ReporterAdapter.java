/*
 * Adapts an event sink factory to EventSenderApi by keeping it as its sink.
 */
package app.core;

public final class ReporterAdapter implements EventSenderApi {
    public final EventSink sink;

    public ReporterAdapter(EventSinkFactory factory) {
        this.sink = factory;
    }
}
