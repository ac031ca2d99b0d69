/*
 * Models a Gson-parsed response made of "status" and "message" strings, a "data" array of
 * QuestionDataModel items and an "exam" object held by the inner Exam class. Exam stores all five
 * of its values as Strings exactly as received, so any date or number handling happens in the
 * caller. Neither class checks anything: fields mirror the JSON and stay null when a key is
 * missing, and the Exam getters and setters only read or assign.
 */
package com.solrotec.padmasreelms.modelclass;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class QuestionModel implements Serializable
{
    @SerializedName("status")
    @Expose
    public String status;
    @SerializedName("message")
    @Expose
    public String message;
    @SerializedName("data")
    @Expose
    public List<QuestionDataModel> questionDataModels = null;
    @SerializedName("exam")
    @Expose
    public Exam exam;

    /**
     * Exam is a non-static inner class, so an instance created in code needs an enclosing
     * QuestionModel, and Java-serializing an Exam also writes that enclosing object.
     */
    public class Exam implements Serializable {
        @SerializedName("id")
        @Expose
        public String id;
        @SerializedName("examdate")
        @Expose
        public String examdate;
        @SerializedName("markqns")
        @Expose
        public String markqns;
        @SerializedName("minusmark")
        @Expose
        public String minusmark;
        @SerializedName("totaltime")
        @Expose
        public String totaltime;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getExamdate() {
            return examdate;
        }

        public void setExamdate(String examdate) {
            this.examdate = examdate;
        }

        public String getMarkqns() {
            return markqns;
        }

        public void setMarkqns(String markqns) {
            this.markqns = markqns;
        }

        public String getMinusmark() {
            return minusmark;
        }

        public void setMinusmark(String minusmark) {
            this.minusmark = minusmark;
        }

        public String getTotaltime() {
            return totaltime;
        }

        public void setTotaltime(String totaltime) {
            this.totaltime = totaltime;
        }
    }

}
