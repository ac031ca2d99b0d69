/*
 * Callbacks from the exam list: a row tap, its action button, its result button, and a finish
 * action that takes no exam.
 */
package com.solrotec.padmasreelms.click_listeners;

import com.solrotec.padmasreelms.modelclass.ExamDataModel;

public interface ExamClickListener {
    void onItemClicked(ExamDataModel examDataModel);

    void onActionClicked(ExamDataModel examDataModel);

    void onResultClicked(ExamDataModel examDataModel);

    void onFinishClicked();
}
