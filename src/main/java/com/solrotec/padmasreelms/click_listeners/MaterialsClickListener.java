/*
 * Reports a tap on a note row, giving its MaterialModel.data item and position.
 */
package com.solrotec.padmasreelms.click_listeners;

import com.solrotec.padmasreelms.modelclass.MaterialModel;

public interface MaterialsClickListener {
    void onItemClicked(MaterialModel.data data, int position);
}
