/*
 * Loads File models as ParcelFileDescriptor data by handing the work to a Uri-keyed loader through
 * BaseUriLoader. The nested factory gets that Uri loader from MultiModelFactory at build time, so
 * loading a file rests on whatever Uri-to-descriptor loader is registered there.
 */
package app.descriptor;

import android.content.Context;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;

import app.model.BaseUriLoader;
import app.model.ModelLoader;
import app.model.ModelLoaderFactory;
import app.model.MultiModelFactory;

public final class FileDescriptorLoader extends BaseUriLoader<ParcelFileDescriptor> {

    public FileDescriptorLoader(ModelLoader<Uri, ParcelFileDescriptor> uriLoader) {
        super(uriLoader);
    }

    public static final class FileDescriptorLoaderFactory implements ModelLoaderFactory<File, ParcelFileDescriptor> {
        @Override
        public ModelLoader<File, ParcelFileDescriptor> build(Context context,
                                                             MultiModelFactory factory) {
            return new FileDescriptorLoader(factory.build(Uri.class, ParcelFileDescriptor.class));
        }

        /**
         * No state to release.
         */
        @Override
        public void teardown() {

        }
    }

}
