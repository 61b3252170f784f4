// Stand-in for the image loader's model loader factory (not served).
package app.model;

import android.content.Context;

public interface ModelLoaderFactory<A, T> {
    ModelLoader<A, T> build(Context context, MultiModelFactory factory);

    void teardown();
}
