package imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.target.Target;

/**
 * 一次图片加载：model（文件路径、URL、Uri 或 File）在后台解码，结果在主线程交给 ImageView 或 Target.
 */
public final class ImageRequestBuilder {
    public final Context context;
    public Object model;
    /** load(model) 置 true；直接给 model 赋值的调用者自己设置. */
    public boolean modelSet;
    /** into(...) 之后为 true：请求已经发出. */
    public boolean locked;
    /** Glide 的 Priority 序号：0 IMMEDIATE、1 HIGH、2 NORMAL、3 LOW. */
    public int priority = Priority.NORMAL.ordinal();
    public boolean crossFade;
    /** 加载完成前显示的 drawable 资源 id，0 表示没有. */
    public int placeholder;
    /** asBitmap()：按 Bitmap 解码（不播放动图）. */
    public boolean bitmap;

    ImageRequestBuilder(Context context) {
        this.context = context;
    }

    public ImageRequestBuilder asBitmap() {
        this.bitmap = true;
        return this;
    }

    public void into(ImageView view) {
        if (bitmap) {
            RequestBuilder<Bitmap> request = build(Glide.with(context).asBitmap());
            if (crossFade) {
                request = request.transition(BitmapTransitionOptions.withCrossFade());
            }
            request.into(view);
        } else {
            RequestBuilder<Drawable> request = build(Glide.with(context).asDrawable());
            if (crossFade) {
                request = request.transition(DrawableTransitionOptions.withCrossFade());
            }
            request.into(view);
        }
    }

    /** 按 Bitmap 加载，交给 target（例如 CustomTarget&lt;Bitmap&gt; 的子类）. */
    public void into(Target<Bitmap> target) {
        RequestBuilder<Bitmap> request = build(Glide.with(context).asBitmap());
        if (crossFade) {
            request = request.transition(BitmapTransitionOptions.withCrossFade());
        }
        request.into(target);
    }

    private <T> RequestBuilder<T> build(RequestBuilder<T> request) {
        locked = true;
        request = request.load(model).priority(Priority.values()[priority]);
        if (placeholder != 0) {
            request = request.placeholder(placeholder);
        }
        return request;
    }
}
