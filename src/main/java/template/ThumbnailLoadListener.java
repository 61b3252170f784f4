/*
 * Glide target that puts a loaded bitmap into one collage cell. The cell is chosen by its child
 * index in fragment.collageLayout at the moment the load finishes.
 */
package template;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import com.example.magictools.ui.notifications.NotificationsFragment;

/**
 * 图片加载完成后放进拼图的第 index 格.
 */
public final class ThumbnailLoadListener extends CustomTarget<Bitmap> {
    public final NotificationsFragment fragment;
    public final int index;

    public ThumbnailLoadListener(NotificationsFragment fragment, int index) {
        this.fragment = fragment;
        this.index = index;
    }

    @Override
    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
        // The cell is looked up when the image arrives, so it lands in the collage shown now.
        View cell = fragment.collageLayout.getChildAt(index);
        // An index with no child gives null, and a child that is not an image fails the check; in
        // both cases the bitmap is dropped.
        if (cell instanceof ImageView) {
            ((ImageView) cell).setImageBitmap(resource);
        }
    }

    /**
     * Nothing is undone on clear; the cell keeps the bitmap it was given.
     */
    @Override
    public void onLoadCleared(@Nullable Drawable placeholder) {
    }
}
