package com.solrotec.padmasreelms.click_listeners;

import com.solrotec.padmasreelms.modelclass.LoginModel;

/**
 * Row taps of the subject (data) and topic (data2) lists.
 */
public interface ItemClickListener {
    void onItemClicked(LoginModel.data data, int position);

    void onItemClicked(LoginModel.data2 data2, int position);
}
