/*
 * Implements ViewBinding with only a getRoot method, which returns null; it declares no view
 * fields.
 */
package com.example.magictools.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * 扫描文档界面绑定类
 */
public final class ActivityScanFilePageBinding implements ViewBinding {
    @Override
    @NonNull
    public View getRoot() {
        return null;
    }
}
