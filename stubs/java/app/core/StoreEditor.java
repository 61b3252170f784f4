// Stand-in for the SDK's token editor interface (not served).
package app.core;

public interface StoreEditor {
    String getToken();
}
