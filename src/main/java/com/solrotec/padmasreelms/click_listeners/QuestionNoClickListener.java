/*
 * Reports a tap on a question number, passing the question's position.
 */
package com.solrotec.padmasreelms.click_listeners;

public interface QuestionNoClickListener {
    void onQuestionNoClicked(int position);
}
