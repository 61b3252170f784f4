/*
 * Binds two parallel string lists to the rows of a RecyclerView. Each row's image comes from the
 * URL at its position, loaded through the image loader, and its caption comes from the same
 * position in the texts list. Rows are inflated from one layout. The view holder looks up the
 * image and title views once, so binding only has to fill them.
 */
package com.example.magictools.image_adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.magictools.R;

import imageloader.ImageLoader;
import imageloader.ImageRequestBuilder;

import java.util.List;

public class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.ViewHolder> {
    /**
     * Read in step with texts by position; getItemCount uses this list's size, so texts must hold
     * at least as many entries or texts.get throws during binding.
     */
    public final List<String> images;
    public final List<String> texts;

    public final Context context;
    public ImageAdapter(Context context, List<String> images, List<String> texts) {
        this.context = context;
        this.images = images;
        this.texts = texts;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row view itself.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.image_adapter, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        String url = images.get(position);
        String title = texts.get(position);

        // A fresh request is built on every bind; its fields are all set before into() hands it
        // the row's image view.
        ImageRequestBuilder request = ImageLoader.with(context).asType(String.class);
        request.model = url;
        request.crossFade = true;
        request.placeholder = R.drawable.placeholder;
        request.into(holder.image);

        // An empty title clears the text a recycled row already had.
        holder.title.setText(title);


    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public final ImageView image;
        public final TextView title;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            image = itemView.findViewById(R.id.image);
            title = itemView.findViewById(R.id.title);

        }
    }

}
