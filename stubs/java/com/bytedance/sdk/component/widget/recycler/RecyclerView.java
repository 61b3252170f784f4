// Stand-in for the ad SDK's bundled RecyclerView (not served): only its label for error messages.
package com.bytedance.sdk.component.widget.recycler;

public class RecyclerView {
    /** " " and this view's identity, appended to error messages. */
    public String xj() {
        return " " + super.toString();
    }
}
