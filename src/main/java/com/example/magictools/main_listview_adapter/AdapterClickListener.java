package com.example.magictools.main_listview_adapter;

import android.view.View;

/**
 * Click listener attached to each row view; it keeps the adapter that created it, and its onClick
 * does nothing.
 */
public final class AdapterClickListener implements View.OnClickListener {
    public final MainListviewAdapter adapter;
    public AdapterClickListener(MainListviewAdapter adapter) {
        this.adapter = adapter;
    }
    @Override
    public void onClick(View v) {
        // Clicks on list items are ignored.
    }
}
