/*
 * Implements ViewBinding with only getRoot, which returns null; it holds no views or other fields.
 */
package com.example.magictools.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

// 仅用于占位与通过编译
public final class ItemImageBinding implements ViewBinding {
    @Override
    @NonNull
    public View getRoot() {
        return null;
    }
}
