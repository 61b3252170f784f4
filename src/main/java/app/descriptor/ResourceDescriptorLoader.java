/*
 * Loads Integer models as ParcelFileDescriptor data through BaseContextLoader, which is given the
 * caller's context and a Uri-to-descriptor loader. The nested factory fetches that delegate from
 * MultiModelFactory on each build, and its teardown has nothing to release.
 */
package app.descriptor;

import android.content.Context;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import app.model.BaseContextLoader;
import app.model.ModelLoader;
import app.model.ModelLoaderFactory;
import app.model.MultiModelFactory;

public final class ResourceDescriptorLoader extends BaseContextLoader<ParcelFileDescriptor> {

    public ResourceDescriptorLoader(Context ctx, ModelLoader<Uri, ParcelFileDescriptor> uriLoader) {
        super(ctx, uriLoader);
    }

    public static final class ResourceDescriptorLoaderFactory implements ModelLoaderFactory<Integer, ParcelFileDescriptor> {
        @Override
        public ModelLoader<Integer, ParcelFileDescriptor> build(Context context,
                                                                MultiModelFactory factory) {
            // Each build call creates a new loader and asks the factory again for the delegate.
            return new ResourceDescriptorLoader(context,
                    factory.build(Uri.class, ParcelFileDescriptor.class));
        }

        @Override
        public void teardown() {
        }
    }

}
