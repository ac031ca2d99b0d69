/*
 * Holds a Gson-parsed response with "status", "message" and a "data" array of ExamDataModel items;
 * fields stay null when keys are absent.
 */
package com.solrotec.padmasreelms.modelclass;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ExamModel implements Serializable {
    @SerializedName("status")
    @Expose
    public String ststus;
    @SerializedName("message")
    @Expose
    public String message;
    @SerializedName("data")
    @Expose
    public List<ExamDataModel> examDataModels = null;


}
