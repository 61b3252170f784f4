// Stand-in for the analytics SDK's event sender interface (not served): a type only.
package app.core;

public interface EventSenderApi {
}
