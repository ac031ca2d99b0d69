/*
 * Holds the "total_ans", "total_mark" and "total_worng" values that Gson reads from the object
 * ResultModel binds to "f_result", through plain getters and setters.
 */
package com.solrotec.padmasreelms.modelclass;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FResult {

    /**
     * These boxed Integers stay null for absent or null keys, so unboxing a getter result into an
     * int throws NullPointerException.
     */
    @SerializedName("total_ans")
    @Expose
    private Integer totalAns;
    @SerializedName("total_mark")
    @Expose
    private Integer totalMark;
    @SerializedName("total_worng")
    @Expose
    private Integer totalWorng;

    public Integer getTotalAns() {
        return totalAns;
    }

    public void setTotalAns(Integer totalAns) {
        this.totalAns = totalAns;
    }

    public Integer getTotalMark() {
        return totalMark;
    }

    public void setTotalMark(Integer totalMark) {
        this.totalMark = totalMark;
    }

    public Integer getTotalWorng() {
        return totalWorng;
    }

    public void setTotalWorng(Integer totalWorng) {
        this.totalWorng = totalWorng;
    }

}
