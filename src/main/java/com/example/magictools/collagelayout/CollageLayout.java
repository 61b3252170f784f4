/*
 * Lays out a group of image children, one for each rectangle in a template whose edges are
 * fractions of the group's width and height. createTemplate turns an integer id into a fresh array
 * of regions. The constructors and setTemplate store that array in regions and call rebuildViews,
 * which replaces every child with one EditableImageView per region, so child i always belongs to
 * regions[i]. onMeasure takes the height from the width and aspectRatio and sizes each child
 * exactly to its region, while onLayout places children by scaling region edges by the actual
 * size. setImages then fills the children in the same index order.
 */
package com.example.magictools.collagelayout;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

public class CollageLayout extends ViewGroup {
    // 可选的预切割模板（归一化坐标：left,top,right,bottom）

    public static TemplateRegion[] createTemplate(int templateId) {
        // Each call builds a new array. Ids 1 to 12 pick the layouts below; any other id,
        // including the 0 the XML constructor uses, falls to the default left/right split. The
        // order of regions inside an array decides which child index, and so which bitmap passed
        // to setImages, fills which area.
        Log.d("CollageLayout", "Creating template: " + templateId);
        switch (templateId) {
            case 1:
                // 模板1：上下分割
                return new TemplateRegion[] {
                        new TemplateRegion(0, 0, 1, 0.5f),
                        new TemplateRegion(0, 0.5f, 1, 1)
                };

            case 2:
                // 模板2：左大右小
                return new TemplateRegion[] {
                        new TemplateRegion(0, 0, 0.6f, 1),       // 左大区
                        new TemplateRegion(0.6f, 0, 1, 0.5f),    // 右上
                        new TemplateRegion(0.6f, 0.5f, 1, 1)     // 右下
                };

            case 3:
                // 模板3：四宫格
                return new TemplateRegion[] {
                        new TemplateRegion(0, 0, 0.5f, 0.5f),    // 左上
                        new TemplateRegion(0.5f, 0, 1, 0.5f),    // 右上
                        new TemplateRegion(0, 0.5f, 0.5f, 1),    // 左下
                        new TemplateRegion(0.5f, 0.5f, 1, 1)     // 右下
                };

            case 4:
                // 模板4：上大下小双列
                return new TemplateRegion[] {
                        new TemplateRegion(0, 0, 1, 0.6f),       // 上大区
                        new TemplateRegion(0, 0.6f, 0.5f, 1),    // 左下
                        new TemplateRegion(0.5f, 0.6f, 1, 1)     // 右下
                };

            // The thirds use 0.33 and 0.66, so the last band is slightly taller than the others;
            // at a height of 300 the bands are about 99, 99 and 102 px. Neighbours share the same
            // edge value, so they meet without a gap or overlap.
            case 5:
                // 模板5：三等分垂直
                return new TemplateRegion[] {
                        new TemplateRegion(0, 0, 1, 0.33f),      // 上
                        new TemplateRegion(0, 0.33f, 1, 0.66f),  // 中
                        new TemplateRegion(0, 0.66f, 1, 1)       // 下
                };

            case 6:
                // 模板6：左侧双拼 + 右侧三等分
                return new TemplateRegion[] {
                        new TemplateRegion(0, 0, 0.6f, 0.5f),    // 左上
                        new TemplateRegion(0, 0.5f, 0.6f, 1),    // 左下
                        new TemplateRegion(0.6f, 0, 1, 0.33f),   // 右上
                        new TemplateRegion(0.6f, 0.33f, 1, 0.66f), // 右中
                        new TemplateRegion(0.6f, 0.66f, 1, 1)    // 右下
                };

            // The right column is listed first, so children 0 and 1 sit on the right and children
            // 2 to 4 fill the left column from top to bottom.
            case 7:
                // 模板7：右侧双拼 + 左侧三等分
                return new TemplateRegion[] {
                        new TemplateRegion(0.4f, 0, 1, 0.5f),    // 右上
                        new TemplateRegion(0.4f, 0.5f, 1, 1),    // 右下
                        new TemplateRegion(0, 0, 0.4f, 0.33f),   // 左上
                        new TemplateRegion(0, 0.33f, 0.4f, 0.66f), // 左中
                        new TemplateRegion(0, 0.66f, 0.4f, 1)    // 左下
                };

            case 8:
                // 模板8：上中下三层
                return new TemplateRegion[] {
                        new TemplateRegion(0, 0, 0.5f, 0.33f),   // 上左
                        new TemplateRegion(0.5f, 0, 1, 0.33f),   // 上右
                        new TemplateRegion(0, 0.33f, 0.5f, 0.66f), // 中左
                        new TemplateRegion(0.5f, 0.33f, 1, 0.66f), // 中右
                        new TemplateRegion(0, 0.66f, 1, 1)       // 下
                };

            case 9:
                // 模板9：横向三等分上下双层
                return new TemplateRegion[] {
                        new TemplateRegion(0, 0, 0.33f, 0.5f),   // 上左
                        new TemplateRegion(0.33f, 0, 0.66f, 0.5f), // 上中
                        new TemplateRegion(0.66f, 0, 1, 0.5f),   // 上右
                        new TemplateRegion(0, 0.5f, 0.33f, 1),   // 下左
                        new TemplateRegion(0.33f, 0.5f, 0.66f, 1), // 下中
                        new TemplateRegion(0.66f, 0.5f, 1, 1)    // 下右
                };

            case 10:
                // 模板10：复杂多区块
                return new TemplateRegion[] {
                        new TemplateRegion(0, 0, 0.5f, 0.25f),   // 上左
                        new TemplateRegion(0.5f, 0, 1, 0.25f),   // 上右
                        new TemplateRegion(0, 0.25f, 0.33f, 0.5f), // 中左
                        new TemplateRegion(0.33f, 0.25f, 0.66f, 0.5f), // 中中
                        new TemplateRegion(0.66f, 0.25f, 1, 0.5f), // 中右
                        new TemplateRegion(0, 0.5f, 0.5f, 1),    // 下左
                        new TemplateRegion(0.5f, 0.5f, 1, 1)     // 下右
                };

            case 11:
                // 模板11：3行3列规则网格
                return new TemplateRegion[] {
                        // 第一行
                        new TemplateRegion(0, 0, 0.33f, 0.33f),   // 左上
                        new TemplateRegion(0.33f, 0, 0.66f, 0.33f), // 中上
                        new TemplateRegion(0.66f, 0, 1, 0.33f),   // 右上

                        // 第二行
                        new TemplateRegion(0, 0.33f, 0.33f, 0.66f), // 左中
                        new TemplateRegion(0.33f, 0.33f, 0.66f, 0.66f), // 正中
                        new TemplateRegion(0.66f, 0.33f, 1, 0.66f),  // 右中

                        // 第三行
                        new TemplateRegion(0, 0.66f, 0.33f, 1),    // 左下
                        new TemplateRegion(0.33f, 0.66f, 0.66f, 1), // 中下
                        new TemplateRegion(0.66f, 0.66f, 1, 1)     // 右下
                };

            // The same fraction is both the height of the top band and the width of the lower-left
            // block. At w = h = 1000 the top band spans 0 to 476 px and the lower-left block is
            // 476 px wide. The right column splits at the second fraction.
            case 12:
                // 模板12：2大2小
                return new TemplateRegion[] {
                        // 上方大区域
                        new TemplateRegion(0, 0, 1, 0.47692308f),

                        // 下方左侧区域
                        new TemplateRegion(0, 0.47692308f, 0.47692308f, 1),

                        // 下方右上区域
                        new TemplateRegion(0.47692308f, 0.47692308f, 1, 0.6923077f),

                        // 下方右下区域
                        new TemplateRegion(0.47692308f, 0.6923077f, 1, 1)
                };

            default:
                // 默认模板：左右分割
                return new TemplateRegion[] {
                        new TemplateRegion(0, 0, 0.5f, 1),
                        new TemplateRegion(0.5f, 0, 1, 1)
                };
        }
    }

    /**
     * onMeasure and onLayout only walk min(child count, regions.length), so replacing this array
     * without rebuildViews leaves extra children unmeasured or extra regions empty.
     */
    public TemplateRegion[] regions;
    /**
     * Width divided by height; onMeasure divides by it, so it must be positive. For example, 2
     * gives a height of half the width.
     */
    public float aspectRatio = 1f; // 默认1:1 正方形

    public  int templateId;
    /**
     * Starts with id 0, which is the default two-column split. The children are built here, so
     * they already exist before any setImages call.
     */
    public CollageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        templateId = 0;
        regions = createTemplate(templateId);
        rebuildViews();
    }
    /**
     * Builds the regions and children for template t right away, so the view is ready for
     * setImages without a setTemplate call.
     */
    public CollageLayout(Context context, int t) {
        super(context);
        this.templateId = t;
        regions = createTemplate(templateId);
        rebuildViews();
    }
    /**
     * requestLayout runs onMeasure again, so the height is recomputed from the new ratio; children
     * and their images are kept.
     */
    public void setAspectRatio(float aspectRatio) {
        this.aspectRatio = aspectRatio;
        requestLayout(); // 需要重绘布局
    }
    /**
     * Only stores the id; regions and children stay as they were. A later setTemplate with this
     * same id then does nothing, because the ids already match.
     */
    public void setTemplateId(int templateId) {
        this.templateId = templateId;
    }
    /**
     * Bitmap i goes to child i. Extra bitmaps are ignored, and children past the last bitmap keep
     * their current image. The cast holds because rebuildViews only adds EditableImageView
     * children.
     */
    public void setImages(Bitmap... bitmaps) {
        for (int i = 0; i < Math.min(bitmaps.length, getChildCount()); i++) {
            ImageView iv = (ImageView) getChildAt(i);
            iv.setImageBitmap(bitmaps[i]);
        }
    }

    /**
     * Does nothing when the id is unchanged. Otherwise all children are recreated, so earlier
     * bitmaps and each child's pan, zoom and rotation are lost; setImages must be called again
     * afterwards.
     */
    public void setTemplate(int templateId) {
        if (this.templateId != templateId) {
            this.templateId = templateId;
            this.regions = createTemplate(templateId);
            rebuildViews();
            requestLayout();
        }
    }


    /**
     * regions must already be set, since it decides how many children are created.
     */
    public final void rebuildViews() {
        removeAllViews();
        for (TemplateRegion r : regions) {
            EditableImageView iv = new EditableImageView(getContext());
            // This replaces the MATRIX scale type set in the EditableImageView constructor, so the
            // bitmap is centre-cropped to fill its region. The child's gesture matrix still
            // applies through its onDraw, which concatenates it onto the canvas.
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            addView(iv);
        }
    }


    @Override
    public final void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount() && i < regions.length; i++) {
            TemplateRegion region = regions[i];
            View child = getChildAt(i);
            int left = (int) (region.left * getWidth());
            int top = (int) (region.top * getHeight());
            int right = (int) (region.right * getWidth());
            int bottom = (int) (region.bottom * getHeight());
            child.layout(left, top, right, bottom);
        }
    }

    @Override
    public final void onMeasure(int widthSpec, int heightSpec) {
        // Only the size of widthSpec is read: its mode and heightSpec are ignored, and the height
        // is always derived. For example, w = 1080 with aspectRatio 0.75 gives h = 1440.
        int w = MeasureSpec.getSize(widthSpec);
        int h = (int) (w / aspectRatio); // 确保高度比例正确
        setMeasuredDimension(w, h);

        for (int i = 0; i < getChildCount() && i < regions.length; i++) {
            TemplateRegion region = regions[i];
            // Region size as a fraction. Adding 0.5 before the cast rounds it: 0.33 of 1080 is
            // 356.4, which gives 356. Layout truncates instead, so a child's measured size can
            // differ from its laid-out bounds by a pixel.
            float childWidth = region.right - region.left;
            float childHeight = region.bottom - region.top;

            // 四舍五入确保有效尺寸
            int childW = (int) (childWidth * w + 0.5f);
            childW = Math.max(1, childW); // 确保至少1像素

            int childH = (int) (childHeight * h + 0.5f);
            childH = Math.max(1, childH); // 确保至少1像素

            // EXACTLY forces each child to its region's size, whatever size its image would
            // request.
            getChildAt(i).measure(
                    MeasureSpec.makeMeasureSpec(childW, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(childH, MeasureSpec.EXACTLY)
            );
        }
    }

    // 模板区域定义（归一化坐标）
    public static final class TemplateRegion {
        /**
         * Edges are fractions from 0 to 1 of the group's size. The constructor does not check
         * them, and a region whose right is left of its left is still measured at 1 px by
         * onMeasure.
         */
        public final float left, top, right, bottom;

        public TemplateRegion(float l, float t, float r, float b) {
            this.left = l; this.top = t; this.right = r; this.bottom = b;
        }
    }
}
