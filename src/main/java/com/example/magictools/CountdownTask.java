/*
 * Timer callback that, on each tick from the Timer's own background thread, posts a CountdownTick
 * onto the welcome screen's UI thread.
 */
package com.example.magictools;

import java.util.TimerTask;

public final class CountdownTask extends TimerTask {
    public final WelcomeActivity welcomeActivity;

    public CountdownTask(WelcomeActivity activity) {
        this.welcomeActivity = activity;
    }

    @Override
    public void run() {
        // The Timer runs this off the main thread, so the view work is handed to the UI thread.
        welcomeActivity.runOnUiThread(new CountdownTick(this));

    }
}
