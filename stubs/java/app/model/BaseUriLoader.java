// Stand-in for the image loader's File loader base (not served): delegates to a Uri loader.
package app.model;

import android.net.Uri;

import java.io.File;

public class BaseUriLoader<T> implements ModelLoader<File, T> {
    public final ModelLoader<Uri, T> uriLoader;

    public BaseUriLoader(ModelLoader<Uri, T> uriLoader) {
        this.uriLoader = uriLoader;
    }
}
