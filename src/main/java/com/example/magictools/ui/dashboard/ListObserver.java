package com.example.magictools.ui.dashboard;

import android.view.View;
import android.widget.SimpleAdapter;

import androidx.lifecycle.Observer;

import com.example.magictools.R;

import app.util.FileUtils;

import org.json.JSONArray;

/**
 * Rebuilds the dashboard's file list each time the observed text changes. It empties the
 * fragment's files, makes a new records array, fills records from the save directory using the "*"
 * pattern, turns the records into row maps, and binds them through a new SimpleAdapter. New click
 * and long-click listeners are set on each refresh, and they read records by position.
 */
public final class ListObserver implements Observer<String> {

    public final DashboardFragment fragment;
    public final View view;
    @Override
    public void onChanged(String s) {
        refreshList();
    }
    public ListObserver(DashboardFragment fragment, View view) {
        this.fragment = fragment;
        this.view = view;
    }
    public void refreshList() {

        fragment.files.clear();
        fragment.records = new JSONArray();
        FileUtils.collectFiles(fragment.records, fragment.saveDir, "*");
        FileUtils.buildFileList(fragment.files,fragment.records, R.drawable.ic_baseline_description_24);
        // Each key in the "from" array fills the view id at the same index, so the two arrays must
        // keep the same length and order.
        DashboardFragment.adapter = new SimpleAdapter(fragment.getActivity(), fragment.files,R.layout.picture_adapter,
                new String[]{"file_pic","file_name","file_time","file_size","file_status"},
                new int[]{R.id.file_pic, R.id.file_name,R.id.file_time,R.id.file_size, R.id.file_status});

        fragment.listView = view.findViewById(R.id.matter_ll);

        fragment.listView.setAdapter(DashboardFragment.adapter);

        fragment.listView.setOnItemClickListener(new ItemClickListener(this));
        fragment.listView.setOnItemLongClickListener(new ItemLongClickListener(this));

    }
}
