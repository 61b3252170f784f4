// Stand-in for the image loader's Uri loader base (not served): picks a fetcher by the Uri's kind.
package app.model;

import android.content.Context;
import android.net.Uri;

import app.fetcher.DataFetcher;

public abstract class BaseMultiTypeLoader<T> implements ModelLoader<Uri, T> {
    public final Context context;
    public final ModelLoader<UrlModel, T> urlLoader;

    public BaseMultiTypeLoader(Context context, ModelLoader<UrlModel, T> urlLoader) {
        this.context = context;
        this.urlLoader = urlLoader;
    }

    public abstract DataFetcher<T> getUriFetcher(Context context, Uri uri);

    public abstract DataFetcher<T> getStringFetcher(Context context, String path);
}
