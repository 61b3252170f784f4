/*
 * Resolves models to ParcelFileDescriptor data by picking a fetcher for each kind of model: a Uri
 * goes to UriFetcher, and a String is opened as an asset path. The URL-model loader handed to the
 * base class comes from the nested factory, which asks MultiModelFactory for a
 * UrlModel-to-ParcelFileDescriptor loader at build time.
 */
package app.descriptor;

import android.content.Context;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import app.fetcher.AssetFetcher;
import app.fetcher.DataFetcher;
import app.fetcher.UriFetcher;

import app.model.BaseMultiTypeLoader;
import app.model.ModelLoader;
import app.model.ModelLoaderFactory;
import app.model.MultiModelFactory;
import app.model.UrlModel;

public final class AssetDescriptorLoader extends BaseMultiTypeLoader<ParcelFileDescriptor> {

    public AssetDescriptorLoader(Context ctx, ModelLoader<UrlModel, ParcelFileDescriptor> urlLoader) {
        super(ctx, urlLoader);
    }

    @Override
    public DataFetcher<ParcelFileDescriptor> getUriFetcher(Context ctx, Uri model) {
        return new UriFetcher(ctx, model);
    }

    @Override
    public DataFetcher<ParcelFileDescriptor> getStringFetcher(Context ctx, String model) {
        // The fetcher gets only the application-wide asset manager, never the passed context
        // itself.
        return new AssetFetcher(ctx.getApplicationContext().getAssets(), model);
    }

    public static final class AssetDescriptorLoaderFactory implements ModelLoaderFactory<Uri, ParcelFileDescriptor> {
        @Override
        public ModelLoader<Uri, ParcelFileDescriptor> build(Context context,
                                                            MultiModelFactory factory) {
            return new AssetDescriptorLoader(context,
                    factory.build(UrlModel.class, ParcelFileDescriptor.class));
        }


        /**
         * The factory holds nothing, so there is nothing to release.
         */
        @Override
        public void teardown() {
        }
    }

}
