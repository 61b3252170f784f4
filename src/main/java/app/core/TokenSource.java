/*
 * Looks up string values by key and tests whether a key has one.
 */
package app.core;

public interface TokenSource {
    String getValue(String key);

    boolean hasValue(String key);
}
