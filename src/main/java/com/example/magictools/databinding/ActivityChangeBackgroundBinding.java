/*
 * Implements ViewBinding with a getRoot that returns null; it holds no fields or view references.
 */
package com.example.magictools.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * 修改背景界面布局绑定类
 */
public final class ActivityChangeBackgroundBinding implements ViewBinding {

    @Override
    @NonNull
    public View getRoot() {
        return null;
    }
}
