/*
 * Callbacks from the question list: a question tap, reaching the last question, and an option tap.
 * The option tap also passes the AdapterOptions that shows that question's options.
 */
package com.solrotec.padmasreelms.click_listeners;

import com.solrotec.padmasreelms.modelclass.OptionModel;
import com.solrotec.padmasreelms.modelclass.QuestionModel;
import com.solrotec.padmasreelms.ui.AdapterOptions;

import java.util.List;

public interface QuestionClickListener {
    void onItemClicked(QuestionModel item);

    void onLastItemReached();

    /**
     * selectedPosition is the option's row, position the question's row.
     */
    void onOptionClicked(List<OptionModel> optionModels, int selectedPosition, AdapterOptions adapterOptions, int position);
}
