/*
 * Binds a list of file maps to list rows and tracks which rows the user has ticked. Each row shows
 * the file_name, file_time and file_size strings of its map beside a fixed icon, and wires its
 * CheckBox to two shared collections: selectedPositions answers whether a position is ticked,
 * while selectedOrder keeps positions in the order they were ticked.
 */
package app.task;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.magictools.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 文件列表的适配器
 */
public final class FileListAdapter extends BaseAdapter {
    public final List<Map<String,Object>> files;    //列表数据源
    public final Context context;      //应用程序上下文
    public final HashMap selectedPositions = new HashMap();      //被选中的信息项集合
    public final ArrayList selectedOrder = new ArrayList();      //记录选择顺序

    public FileListAdapter(Context context, ArrayList files) {
        super();
        this.files         = files;
        this.context       = context;
    }

    @Override
    public int getCount() { return files.size(); }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int i, View convertView, ViewGroup viewGroup) {
        // A recycled row is reused as it is; every text, the listener and the checked state are
        // set again below, so nothing from its previous position carries over.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.content_file_list, null);
        }

        //设置文件名称
        TextView txtFname = convertView.findViewById(R.id.file_name);
        txtFname.setText((String) files.get(i).get("file_name"));

        //文件图标处理
        ImageView imgFicon = convertView.findViewById(R.id.imageName);
        imgFicon.setImageResource(R.drawable.icons_drivehd_s24f0aa80);

        //设置文件时间
        TextView txtFtime = convertView.findViewById(R.id.file_time);
        txtFtime.setText((String) files.get(i).get("file_time"));

        //设置文件大小
        TextView txtFsize = convertView.findViewById(R.id.file_size);
        txtFsize.setText((String) files.get(i).get("file_size"));

        // 设置CheckBox
        final CheckBox checkBox = convertView.findViewById(R.id.app_checkbox);
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String level = "选择位置";
                if (!checkBox.isChecked()){
                    // The key is boxed to Integer so the entry stored by put(i, true) is matched.
                    selectedPositions.remove(Integer.valueOf(i));
                    // Removal goes through the iterator by value, since ArrayList.remove(int)
                    // would drop the element at index i instead. Example: ticking 3 then 1 gives
                    // [3, 1]; unticking 3 leaves [1].
                    for (Iterator selected = selectedOrder.iterator(); ; ) {
                        // 未记录该位置时不输出日志
                        if (!selected.hasNext()) {
                            return;
                        }
                        if (((Integer) selected.next()).equals(i)) {
                            // 根据位置信息删除
                            selected.remove();
                            break;
                        }
                    }
                    level = "取消位置";
                }else{
                    selectedPositions.put(i, true);
                    selectedOrder.add(i);
                }
                Log.d(level, Integer.toString(i));
            }

        });
        // setChecked does not fire the OnClickListener, so restoring a recycled row's ticked state
        // leaves both collections unchanged.
        checkBox.setChecked(selectedPositions != null && selectedPositions.containsKey(i));

        return convertView;
    }
}
