package com.solrotec.padmasreelms.modelclass;

import java.io.Serializable;

/**
 * Row type of ExamQuestionListingModel. Nothing reads its rows, so it maps no keys.
 */
public class ExamQuestionListingDataModel implements Serializable {

}
