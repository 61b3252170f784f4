// Stand-in for the ad SDK's value-set builder under its shrunk name (not served): xj(int) names a key, xj(Class)
// puts the class under it, hf() builds.
package com.bytedance.sdk.openadsdk.zg;

import android.util.SparseArray;

public final class u_2 {
    private final SparseArray<Object> values = new SparseArray<>();
    private int key;

    public static u_2 xj() {
        return new u_2();
    }

    public u_2 xj(int key) {
        this.key = key;
        return this;
    }

    public u_2 xj(Class clazz) {
        values.put(key, clazz);
        return this;
    }

    /** The values put so far, as a copy. */
    public Object hf() {
        return values.clone();
    }
}
