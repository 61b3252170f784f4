/*
 * Runs the timed exit from the welcome screen: opens MainActivity and finishes the welcome
 * activity so Back does not return to it; WelcomeClickListener cancels it when the user skips.
 */
package app.task;

import android.content.Intent;

import com.example.magictools.MainActivity;
import com.example.magictools.WelcomeActivity;

public final class WelcomeNavigateRunnable implements Runnable {
    public final WelcomeActivity activity;

    public WelcomeNavigateRunnable(WelcomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Intent intent = new Intent(activity, MainActivity.class);
        activity.startActivity(intent);
        activity.finish();
    }
}
