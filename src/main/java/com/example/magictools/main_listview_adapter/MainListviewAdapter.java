/*
 * RecyclerView adapter whose rows use a holder that keeps a single title view. Each created row
 * gets an AdapterClickListener that points back at this adapter. Binding casts the generic holder
 * to MyHolder, so onCreateViewHolder must return only MyHolder instances.
 */
package com.example.magictools.main_listview_adapter;

import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.RecyclerView;

import com.example.magictools.R;

public class MainListviewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    @RequiresApi(api = Build.VERSION_CODES.M)
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(null).inflate(0, null);
        MainListviewAdapter.MyHolder holder = new MainListviewAdapter.MyHolder(view);
        // A new listener is made for each row, and each one refers to this adapter.
        view.setOnClickListener(new AdapterClickListener(this));
        return holder;
    }

    public static class MyHolder extends RecyclerView.ViewHolder {
        public final TextView title;
        public MyHolder(View view) {
            super(view);
            ImageView image = view.findViewById(R.id.image);
            title = view.findViewById(R.id.title);
        }
    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder creates nothing but MyHolder.
        MainListviewAdapter.MyHolder rowHolder = (MainListviewAdapter.MyHolder) holder;

        TextView title = rowHolder.title;
        // This adapter has no data behind it.
        throw null;
    }

    @Override
    public int getItemCount() {
        // This adapter has no data behind it.
        throw null;
    }
}
