// Stand-in for the image loader's asset descriptor fetcher (not served).
package app.fetcher;

import android.content.res.AssetManager;
import android.os.ParcelFileDescriptor;

public final class AssetFetcher implements DataFetcher<ParcelFileDescriptor> {
    public final AssetManager assets;
    public final String path;

    public AssetFetcher(AssetManager assets, String path) {
        this.assets = assets;
        this.path = path;
    }
}
