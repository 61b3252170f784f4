/*
 * Drives a collage template picker: a fixed list of thirteen templates becomes a row of tappable
 * thumbnails, and choosing one highlights it and shows its preview image. Once images have been
 * picked, choosing a template also rebuilds a CollageLayout for that template in the preview area
 * and starts loading the picks into its cells. Picks arrive through onActivityResult under request
 * code 101 and are kept in selectedUris in order; each new pick rebuilds the current template.
 * Thumbnail clicks reach selectTemplate through TemplateClickListener with the item's position,
 * and the two buttons hand this fragment to FragmentClickListener with codes 0 and 1.
 * setupThumbnails has to run before the first selectTemplate, because highlighting walks the
 * thumbnail children by index.
 */
package com.example.magictools.ui.notifications;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import app.core.ActivityTracker;

import com.example.magictools.R;
import com.example.magictools.collagelayout.CollageLayout;

import java.util.ArrayList;

import imageloader.ImageLoader;

import template.FragmentClickListener;
import template.TemplateClickListener;
import template.ThumbnailLoadListener;

public class NotificationsFragment extends Fragment {

    public View rootView;
    public LinearLayout thumbnailContainer;
    public ImageView previewImage;
    public Button confirmButton;

    public Button selectButton;
    public CollageLayout collageLayout;

    //当前选中模版id
    public int selectedTemplateId = 0;
    /**
     * Thumbnails and selectTemplate both work by position in this list. Every entry's id equals
     * its position, which is what lets onActivityResult pass selectedTemplateId back in as a
     * position.
     */
    public ArrayList<TemplateItem> templates;

    /**
     * Picked image URIs in order; index i goes to collage cell i. It is a field of the fragment
     * rather than of the view, so it keeps its contents when onCreateView runs again on the same
     * instance.
     */
    public final ArrayList<Uri> selectedUris = new ArrayList<>();

    public static final int DEFAULT_POSITION = 0; // 默认选中项


    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        NotificationsViewModel notificationsViewModel =
                new ViewModelProvider(this).get(NotificationsViewModel.class);

        // Inflated without attaching; the fragment framework attaches the returned view.
        rootView = inflater.inflate(R.layout.fragment_notifications, container, false);

        collageLayout = rootView.findViewById(R.id.collage_layout);
        previewImage = rootView.findViewById(R.id.preview_image);
        thumbnailContainer = rootView.findViewById(R.id.thumbnail_container);
        confirmButton = rootView.findViewById(R.id.confirm_button);
        selectButton = rootView.findViewById(R.id.select_button);

        // 初始化模板数据
        templates = new ArrayList<>();
        templates.add(new TemplateItem(0, R.drawable.simple_template01, R.drawable.xiaohuangren_6));
        templates.add(new TemplateItem(1, R.drawable.simple_template04, R.drawable.xiaohuangren_1));
        templates.add(new TemplateItem(2, R.drawable.simple_template09, R.drawable.xiaohuangren_3));
        templates.add(new TemplateItem(3, R.drawable.simple_template05, R.drawable.xiaohuangren_2));
        templates.add(new TemplateItem(4, R.drawable.simple_template12, R.drawable.xiaohuangren_5));
        templates.add(new TemplateItem(5, R.drawable.simple_template08, R.drawable.xiaohuangren_2_vertical));
        templates.add(new TemplateItem(6, R.drawable.simple_template06,R.drawable.xiaohuangren_4));
        templates.add(new TemplateItem(7, R.drawable.simple_template10,R.drawable.xiaohuangren_4_vertical));
        templates.add(new TemplateItem(8, R.drawable.simple_template11,R.drawable.xiaohuangren_7));
        templates.add(new TemplateItem(9, R.drawable.simple_template07,R.drawable.xiaohuangren_8));
        templates.add(new TemplateItem(10, R.drawable.simple_template14,R.drawable.xiaohuangren_12));
        templates.add(new TemplateItem(11, R.drawable.simple_template15,R.drawable.xiaohuangren_11));
        templates.add(new TemplateItem(12, R.drawable.simple_template13,R.drawable.xiaohuangren_9));
        // 设置缩略图和事件
        setupThumbnails();

        // 默认选中第一个
        if (!templates.isEmpty()) {
            // With no images picked yet, this only highlights thumbnail 0 and shows its preview.
            selectTemplate(DEFAULT_POSITION);
        }

        // 确认按钮事件
        confirmButton.setOnClickListener(new FragmentClickListener(1, this));

        //图片选择事件
        selectButton.setOnClickListener(new FragmentClickListener(0, this));

        return rootView;
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any other request code, or a cancelled pick, leaves all state untouched.
        if (requestCode == 101 && resultCode == Activity.RESULT_OK) {
            // 处理多选图片
            if (data.getClipData() != null) {
                // A multi-select replaces any earlier picks wholesale.
                int count = data.getClipData().getItemCount();
                selectedUris.clear();
                for (int i = 0; i < count; i++) {
                    selectedUris.add(data.getClipData().getItemAt(i).getUri());
                }
            } else if (data.getData() != null) {
                // A single pick is appended to whatever selectedUris already holds.
                selectedUris.add(data.getData());
            }

            // The collage is rebuilt for the chosen template, which loads the picks into its
            // cells. Picks beyond the cell count are skipped. For example, 5 images in a 4-cell
            // layout load only the first 4.
            selectTemplate(selectedTemplateId);

            // The large preview stays hidden from here on, because selectTemplate sets its image
            // but never its visibility.
            previewImage.setVisibility(View.GONE); // 隐藏大预览图
        }
    }

    /**
     * Adds one item per template in list order, so child i of thumbnailContainer matches template
     * i. Each item is inflated with the container as parent for its layout params and then added
     * explicitly.
     */
    private void setupThumbnails() {
        LayoutInflater inflater = LayoutInflater.from(getContext());

        for (int i = 0; i < templates.size(); i++) {
            View item = inflater.inflate(R.layout.item_thumbnail, thumbnailContainer, false);
            TemplateItem template = templates.get(i);

            ImageView thumbnail = item.findViewById(R.id.thumbnail);
            thumbnail.setImageResource(template.iconRes);

            item.setOnClickListener(new TemplateClickListener(this,i));

            thumbnailContainer.addView(item);
        }
    }
    /**
     * Out-of-range positions are ignored with no change, for example 13 with thirteen templates.
     * Only child position gets the selected background and every other child is cleared. The
     * collage is rebuilt only when selectedUris is non-empty.
     */
    public final void selectTemplate(int position) {
        if (position >= 0 && position < templates.size()) {
            TemplateItem template = templates.get(position);

            // 更新UI
            for (int i = 0; i < thumbnailContainer.getChildCount(); i++) {
                View item = thumbnailContainer.getChildAt(i);
                if (i == position) {
                    item.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.thumbnail_select));
                } else {
                    item.setBackground(null);
                }
            }
            previewImage.setImageResource(template.previewRes);

            Log.e("@@@@选择模版id：",Integer.toString(position));
            selectedTemplateId = template.id;
            // 动态加载右边区域布局
            if (!selectedUris.isEmpty()) {
                // Clearing the preview area drops any previous collage so that repeated selections
                // don't stack layouts. The collageLayout field then refers to the new one.
                FrameLayout container = rootView.findViewById(R.id.preview_area);
                container.removeAllViews();
                // 用模板切换显示模板
                collageLayout = new CollageLayout(getContext(), selectedTemplateId);
                container.addView(collageLayout);
                for (int i = 0; i < selectedUris.size(); i++) {
                    if (i < collageLayout.getChildCount()) {
                        Uri uri = selectedUris.get(i);
                        // 包装加载监听器
                        ThumbnailLoadListener listener = new ThumbnailLoadListener(this ,i);
                        // Each load runs through ImageLoader and completes through a listener that
                        // carries this fragment and the cell index i.
                        ImageLoader.with(getActivity()).load(uri).asBitmap().into( listener);
                    }
                }

            }
        }
    }

    @Override
    public final void onPause() {
        // Page tracking is reported under the name TemplateFragment. It ends before super.onPause
        // here and starts before super.onResume below.
        ActivityTracker.onPageEnd(getActivity(), "TemplateFragment");
        super.onPause();
    }

    @Override
    public final void onResume() {
        ActivityTracker.onPageStart(getActivity(), "TemplateFragment");
        super.onResume();
    }

    /**
     * Immutable triple tying a template id to its thumbnail drawable and its large preview
     * drawable.
     */
    public  static final class TemplateItem {
        public TemplateItem(int id,
                int iconRes,
                int previewRes) {
            this.id = id;
            this.iconRes = iconRes;
            this.previewRes = previewRes;
        }
        public final int id;           // 模板ID
        public final int iconRes;      // 缩略图资源ID
        public final int previewRes;   // 预览图资源ID

    }
}
