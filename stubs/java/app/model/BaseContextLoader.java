// Stand-in for the image loader's resource-id loader base (not served): delegates to a Uri loader.
package app.model;

import android.content.Context;
import android.net.Uri;

public class BaseContextLoader<T> implements ModelLoader<Integer, T> {
    public final Context context;
    public final ModelLoader<Uri, T> uriLoader;

    public BaseContextLoader(Context context, ModelLoader<Uri, T> uriLoader) {
        this.context = context;
        this.uriLoader = uriLoader;
    }
}
