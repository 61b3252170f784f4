// Stand-in for the async runtime's dispatcher type (not served): a type only.
package app.crash;

public class Event {
}
