/*
 * Reacts to install-state updates from the dashboard's AppUpdateManager. When the download
 * finishes, it asks the manager to complete the update. Once the update is installed, it
 * unregisters the dashboard's listener, but only if both the manager and the listener are set.
 * Other states are ignored.
 */
package com.belbebex.Quran;

import android.util.Log;

import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.InstallStatus;

class UpdateStateListener implements InstallStateUpdatedListener {
    final dashboardActivity dashboard;

    UpdateStateListener(dashboardActivity dashboard) {
        this.dashboard = dashboard;
    }

    @Override
    public void onStateUpdate(InstallState state) {
        if (state.installStatus() == InstallStatus.DOWNLOADED) {
            Log.i("appupdate", "download completed in listener");
            dashboard.appUpdateManager.completeUpdate();
        } else if (state.installStatus() == InstallStatus.INSTALLED) {

            if (dashboard.appUpdateManager != null && dashboard.installStateUpdatedListener != null) {
                Log.i("appupdate", "download installed in listener,unregistering");
                dashboard.appUpdateManager.unregisterListener(dashboard.installStateUpdatedListener);

            }
        }
    }
}
