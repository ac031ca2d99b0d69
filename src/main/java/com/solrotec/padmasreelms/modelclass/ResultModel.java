/*
 * Wraps a Gson-parsed response of "status" and "message", a "data" array of ResultModelData
 * entries and an "f_result" object read into FResult. The fields are public and the getters and
 * setters read and write them directly, so both access paths see the same state.
 */
package com.solrotec.padmasreelms.modelclass;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ResultModel implements Serializable {
    @SerializedName("status")
    @Expose
    public String status;
    @SerializedName("message")
    @Expose
    public String message;
    /**
     * Starts as null and stays so when "data" is absent, so callers must null-check before
     * iterating.
     */
    @SerializedName("data")
    @Expose
    public List<ResultModelData> resultModelData = null;
    @SerializedName("f_result")
    @Expose
    public FResult f_result;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public List<ResultModelData> getResultModelData() {
        return resultModelData;
    }

    public void setResultModelData(List<ResultModelData> resultModelData) {
        this.resultModelData = resultModelData;
    }

    public FResult getF_result() {
        return f_result;
    }

    public void setF_result(FResult f_result) {
        this.f_result = f_result;
    }


}
