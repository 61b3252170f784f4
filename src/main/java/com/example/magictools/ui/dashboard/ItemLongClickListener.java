/*
 * A long press on a history row asks for confirmation; if the user confirms, the file at that
 * record's "file_path" is deleted and the list is rebuilt. The dialog shows the record's file name
 * as its message.
 */
package com.example.magictools.ui.dashboard;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;

import com.example.magictools.R;

import java.io.File;

import org.json.JSONObject;

public final class ItemLongClickListener implements AdapterView.OnItemLongClickListener {
    public final ListObserver owner;
    public ItemLongClickListener(ListObserver owner) {
        this.owner = owner;
    }
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
        // Stays empty if the record lookup fails, so the dialog still opens, just without a
        // message.
        String text = "";
        try{
            text = owner.fragment.records.getJSONObject(position).get("file_name").toString();
        }catch (Exception e){
            e.printStackTrace();
        }
        AlertDialog store = new AlertDialog.Builder(owner.fragment.getContext())
                .setIcon(R.drawable.ic_baseline_description_24)
                .setTitle("确认删除文件？")
                .setMessage(text)
                .setNegativeButton("取消", new CancelClickListener())
                .setPositiveButton("确认删除", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        try {
                            // The record is looked up again by the same position when the user
                            // confirms; the list is only rebuilt after deletion, so the position
                            // still matches.
                            JSONObject record = owner.fragment.records.getJSONObject(position);
                            String file_path = record.get("file_path").toString();
                            File file = new File(file_path);
                            // Only regular files are deleted.
                            if (file.exists() && file.isFile()) {
                                // Whether or not delete succeeds, the refresh below rescans the
                                // directory, so the list shows what is actually on disk.
                                file.delete();
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }

                        // Runs even when the lookup or the delete threw.
                        owner.refreshList();

                        dialog.dismiss();
                    }
                })
                .create();
        store.setCancelable(false);
        store.show();
        // Returning true consumes the long press, so no ordinary item click fires as well.
        return true;
    }
}
