// Stand-in for the analytics SDK's event sink (not served): a type only.
package app.core;

public interface EventSink {
}
