// Stand-in for the image loader's String loader base (not served): delegates to a Uri loader.
package app.model;

import android.net.Uri;

public class BaseStringLoader<T> implements ModelLoader<String, T> {
    public final ModelLoader<Uri, T> uriLoader;

    public BaseStringLoader(ModelLoader<Uri, T> uriLoader) {
        this.uriLoader = uriLoader;
    }
}
