/*
 * Receives a Gson-parsed response of "status" and "message" strings plus a "data" array bound to
 * examQuestionListingDataModels, which stays null if the key is missing.
 */
package com.solrotec.padmasreelms.modelclass;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ExamQuestionListingModel implements Serializable {

    @SerializedName("status")
    @Expose
    public String status;
    @SerializedName("message")
    @Expose
    public String message;
    @SerializedName("data")
    @Expose
    public List<ExamQuestionListingDataModel> examQuestionListingDataModels = null;

}
