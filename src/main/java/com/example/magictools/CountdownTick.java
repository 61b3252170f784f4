/*
 * Runs on the UI thread once per countdown tick, lowering the welcome screen's seconds, showing it
 * on the skip label and stopping everything below zero.
 */
package com.example.magictools;

import android.view.View;

public final class CountdownTick implements Runnable {
    public final CountdownTask countdownTask;
    public CountdownTick(CountdownTask task) {
        this.countdownTask = task;
    }
    @Override
    public void run() {
        countdownTask.welcomeActivity.seconds--;
        countdownTask.welcomeActivity.clkSkip.setText("跳过 " + countdownTask.welcomeActivity.seconds);
        // From 3 the ticks give 2, 1, 0, -1, so only the fourth tick cancels the timer and hides
        // the label.
        if (countdownTask.welcomeActivity.seconds < 0) {
            countdownTask.welcomeActivity.timer.cancel(); //stop timer
            countdownTask.welcomeActivity.clkSkip.setVisibility(View.GONE);
        }
    }
}
