package com.solrotec.padmasreelms.modelclass;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * One question of exam_start. status and optionModels are kept by the app, not sent by the server.
 */
public class QuestionDataModel implements Serializable {

    @SerializedName("id")
    @Expose
    public String id;
    @SerializedName("qns")
    @Expose
    public String qns;
    @SerializedName("optiona")
    @Expose
    public String optiona;
    @SerializedName("optionb")
    @Expose
    public String optionb;
    @SerializedName("optionc")
    @Expose
    public String optionc;
    @SerializedName("optiond")
    @Expose
    public String optiond;
    /**
     * "answered" or "skip" once the question is left; until then "not_answered". The number strip
     * reads it for every question, so it is never null.
     */
    public String status = "not_answered";
    /**
     * The four options, built by ExamActivity.setQuestionList.
     */
    public List<OptionModel> optionModels = null;

}
