/*
 * Loads String models as ParcelFileDescriptor data through BaseStringLoader, which delegates to a
 * Uri-to-descriptor loader. It needs no context: the nested factory ignores the context argument
 * and only asks MultiModelFactory for the Uri loader.
 */
package app.descriptor;

import android.content.Context;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import app.model.BaseStringLoader;
import app.model.ModelLoader;
import app.model.ModelLoaderFactory;
import app.model.MultiModelFactory;

public final class StringDescriptorLoader extends BaseStringLoader<ParcelFileDescriptor> {

    public StringDescriptorLoader(ModelLoader<Uri, ParcelFileDescriptor> uriLoader) {
        super(uriLoader);
    }

    public static final class StringDescriptorLoaderFactory implements ModelLoaderFactory<String, ParcelFileDescriptor> {
        @Override
        public ModelLoader<String, ParcelFileDescriptor> build(Context context, MultiModelFactory factory) {
            return new StringDescriptorLoader(factory.build(Uri.class, ParcelFileDescriptor.class));
        }

        @Override
        public void teardown() {
        }
    }

}
