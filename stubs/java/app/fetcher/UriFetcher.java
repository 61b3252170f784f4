// Stand-in for the image loader's Uri descriptor fetcher (not served).
package app.fetcher;

import android.content.Context;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

public final class UriFetcher implements DataFetcher<ParcelFileDescriptor> {
    public final Context context;
    public final Uri uri;

    public UriFetcher(Context context, Uri uri) {
        this.context = context;
        this.uri = uri;
    }
}
