// Stand-in for the analytics SDK's event sink factory (not served): a type only; ReporterAdapter keeps it as its sink.
package app.core;

public interface EventSinkFactory extends EventSink {
}
