/*
 * Reports a tap on an answer option, with the whole option list and the tapped index.
 */
package com.solrotec.padmasreelms.click_listeners;

import com.solrotec.padmasreelms.modelclass.OptionModel;

import java.util.List;

public interface OnOptionCLickListener {
    void onOptionClicked(List<OptionModel> optionModels, int position);
}
