/*
 * Gson target for the audio list reply: status, message and a list of LoginModel.data3 rows, each
 * holding only a name. Fields map by their @SerializedName keys.
 */
package com.solrotec.padmasreelms.modelclass;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Audio rows. A string in "data" (no rows) fails to parse.
 */
public class AudioModel {

    @SerializedName("status")
    @Expose
    private String status;
    @SerializedName("message")
    @Expose
    private String message;
    /**
     * Stays null, not empty, when the reply has no data key.
     */
    @SerializedName("data")
    @Expose
    private List<LoginModel.data3> data = null;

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

    public List<LoginModel.data3> getData() {
        return data;
    }

    public void setData(List<LoginModel.data3> data) {
        this.data = data;
    }
}
