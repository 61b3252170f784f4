/*
 * Implements ViewBinding with a single getRoot method returning null; it holds no views or other
 * fields.
 */
package com.example.magictools.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * 图转word展示结果界面绑定类
 */
public final class ActivityShowImgToWordBinding implements ViewBinding {
    @Override
    @NonNull
    public View getRoot() {
        return null;
    }

}
