package com.solrotec.padmasreelms.modelclass;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One exam of the list. Serializable, as ExamActivity receives it in its arguments.
 */
public class ExamDataModel implements Serializable {

    @SerializedName("exam_id")
    @Expose
    public String exam_id;
    @SerializedName("date")
    @Expose
    public String date;
    @SerializedName("name")
    @Expose
    public String name;
    @SerializedName("topics")
    @Expose
    public String topics;
    /**
     * The action label: "Start Now", "Missed", or a result label such as "View Result".
     */
    @SerializedName("button")
    @Expose
    public String button;

    public String getExam_id() {
        return exam_id;
    }

    public void setExam_id(String exam_id) {
        this.exam_id = exam_id;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTopics() {
        return topics;
    }

    public void setTopics(String topics) {
        this.topics = topics;
    }

    public String getButton() {
        return button;
    }

    public void setButton(String button) {
        this.button = button;
    }
}
