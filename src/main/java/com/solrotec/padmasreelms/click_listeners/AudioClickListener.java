/*
 * Reports a tap on an audio row, giving its data3 item and list position.
 */
package com.solrotec.padmasreelms.click_listeners;

import com.solrotec.padmasreelms.modelclass.LoginModel;

public interface AudioClickListener {
    void onItemClicked(LoginModel.data3 data3, int position);
}
