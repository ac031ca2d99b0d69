/*
 * Holds one entry of ResultModel's "data" array: "qns", "currect_anwser", "explanation" and
 * "your_ans", plus "total_ans", "total_mark" and "total_worng". All seven are public Strings whose
 * getters and setters only read or assign, so no validation or conversion happens here. The three
 * totals share their JSON keys with FResult but arrive here as Strings on each entry rather than
 * as Integers, so any arithmetic on them needs parsing first.
 */
package com.solrotec.padmasreelms.modelclass;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ResultModelData implements Serializable {

    @SerializedName("qns")
    @Expose
    public String qns;
    @SerializedName("currect_anwser")
    @Expose
    public String currect_anwser;
    @SerializedName("explanation")
    @Expose
    public String explanation;
    @SerializedName("your_ans")
    @Expose
    public String your_ans;
    /**
     * Gson fills these three only when this entry's own JSON object carries the keys; otherwise
     * they stay null.
     */
    @SerializedName("total_ans")
    @Expose
    public String total_ans;
    @SerializedName("total_mark")
    @Expose
    public String total_mark;
    @SerializedName("total_worng")
    @Expose
    public String total_worng;

    public String getYour_ans() {
        return your_ans;
    }

    public void setYour_ans(String your_ans) {
        this.your_ans = your_ans;
    }

    public String getExplanation() {
        return explanation;
    }

    public void setExplanation(String explanation) {
        this.explanation = explanation;
    }

    public String getQns() {
        return qns;
    }

    public void setQns(String qns) {
        this.qns = qns;
    }

    public String getCurrect_anwser() {
        return currect_anwser;
    }

    public void setCurrect_anwser(String currect_anwser) {
        this.currect_anwser = currect_anwser;
    }

    public String getTotal_ans() {
        return total_ans;
    }

    public void setTotal_ans(String total_ans) {
        this.total_ans = total_ans;
    }

    public String getTotal_mark() {
        return total_mark;
    }

    public void setTotal_mark(String total_mark) {
        this.total_mark = total_mark;
    }

    public String getTotal_worng() {
        return total_worng;
    }

    public void setTotal_worng(String total_worng) {
        this.total_worng = total_worng;
    }

}
