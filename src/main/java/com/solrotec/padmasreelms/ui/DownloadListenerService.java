/*
 * Listens for download-complete broadcasts and clears its downloading flag when the finished
 * download's id equals the id stored by newDownloadListener. The caller stores the id and manager
 * through newDownloadListener and reads back the flag's current value.
 */
package com.solrotec.padmasreelms.ui;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class DownloadListenerService extends BroadcastReceiver {
    long dId;
    DownloadManager downloadManager;
    Boolean downloading = true;
    int complete = DownloadManager.STATUS_SUCCESSFUL;

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // The id is -1 when the broadcast carries none.
        long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
        if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)) {
            if (dId == downloadId) {
                downloading = false;
            }
        }
    }

    /**
     * Sets the id and manager on this receiver and returns its downloading flag.
     */
    public Boolean newDownloadListener(Context context, Intent intent, long id, DownloadManager mManager) {
        dId = id;
        downloadManager = mManager;
        return downloading;
    }
}
