// Stand-in for the ad SDK's named thread under its shrunk name (not served).
package com.bytedance.sdk.component.tf.u;

public final class w_2 extends Thread {
    public w_2(Runnable task, String name) {
        super(task, name);
    }
}
