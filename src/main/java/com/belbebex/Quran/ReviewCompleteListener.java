/*
 * Handles the result of launching an in-app review. On success it loads the settings, sets
 * last_review_dialog_time to the current clock and saves them. On failure it only logs the task's
 * exception message.
 */
package com.belbebex.Quran;

import android.util.Log;

import com.google.android.play.core.tasks.OnCompleteListener;
import com.google.android.play.core.tasks.Task;

class ReviewCompleteListener implements OnCompleteListener<Void> {
    final dashboardActivity dashboard;

    ReviewCompleteListener(dashboardActivity dashboard) {
        this.dashboard = dashboard;
    }

    @Override
    public void onComplete(Task<Void> task) {
        if (task.isSuccessful()) {
            Log.i("review", "assuming dialog was shown,saving display time");
            // Loading before the write means the save persists the stored preferences with only
            // the review timestamp changed.
            AppSettings.getInstance(dashboard.mActivity).LoadCurrentSettingsFromPrefrences();
            AppSettings.getInstance(dashboard.mActivity).last_review_dialog_time = System.currentTimeMillis();
            AppSettings.getInstance(dashboard.mActivity).SaveCurrentSettingsFromPrefrences();
        } else {
            Log.i("review", "launch review flow failed: " + task.getException().getLocalizedMessage());
        }
    }
}
