/*
 * Opens the file behind a tapped history row. The row position indexes the fragment's records
 * array, and that record's "file_path" is passed to FileOpener with the fragment's context. Any
 * failure, such as a missing key or a value that is not a string, is printed and the tap does
 * nothing.
 */
package com.example.magictools.ui.dashboard;

import android.view.View;
import android.widget.AdapterView;

import app.core.FileOpener;

import org.json.JSONObject;

public final class ItemClickListener implements AdapterView.OnItemClickListener {

    public final ListObserver owner;
    public ItemClickListener(ListObserver owner) {
        this.owner = owner;
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try{
            JSONObject record = owner.fragment.records.getJSONObject(position);
            String fileName = String.valueOf((String) record.get("file_name"));
            String filePath = String.valueOf((String) record.get("file_path"));
            FileOpener.open(owner.fragment.getContext(), filePath);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
