package imageloader;

import android.content.Context;

/**
 * 小图片加载器：with(context).asType(...) 或 load(model) 得到一次请求（ImageRequestBuilder），
 * 填好 model 等字段后 into(...)；解码、缓存和显示由 Glide 完成.
 */
public final class ImageLoader {
    public final Context context;

    private ImageLoader(Context context) {
        this.context = context;
    }

    public static ImageLoader with(Context context) {
        return new ImageLoader(context);
    }

    /** modelType 是 model 的类型（String 路径/URL、Uri、File）；Glide 按 model 本身选加载方式. */
    public ImageRequestBuilder asType(Class<?> modelType) {
        return new ImageRequestBuilder(context);
    }

    public ImageRequestBuilder load(Object model) {
        ImageRequestBuilder request = new ImageRequestBuilder(context);
        request.model = model;
        request.modelSet = true;
        return request;
    }
}
