/*
 * Reports taps on a video row, either on the row itself or on its download control.
 */
package com.solrotec.padmasreelms.click_listeners;

import com.solrotec.padmasreelms.modelclass.VideoModel;

public interface VideoClickListener {
    void onItemClicked(VideoModel.data data, int position);

    void onDownloadClicked(VideoModel.data data, int position);
}
