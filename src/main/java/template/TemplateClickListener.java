/*
 * Passes a thumbnail click to the fragment's selectTemplate with the position fixed at
 * construction, so each thumbnail gets its own listener.
 */
package template;

import android.view.View;

import com.example.magictools.ui.notifications.NotificationsFragment;

/**
 * 点击模板缩略图：选中第 position 个模板.
 */
public final class TemplateClickListener implements View.OnClickListener {
    public final NotificationsFragment fragment;
    public final int position;

    public TemplateClickListener(NotificationsFragment fragment, int position) {
        this.fragment = fragment;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        fragment.selectTemplate(position);
    }
}
