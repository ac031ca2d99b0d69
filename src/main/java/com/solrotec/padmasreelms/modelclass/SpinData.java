/*
 * Gson target for the class list reply: status, message and a list of rows, each holding a
 * class_id and a name. It has the same row keys as ClassnameModel.data, but as a list, so a reply
 * with a single object under data fails to parse here.
 */
package com.solrotec.padmasreelms.modelclass;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Class rows for the sign-up spinner.
 */
public class SpinData {

    @SerializedName("status")
    @Expose
    private String status;
    @SerializedName("message")
    @Expose
    private String message;
    /**
     * Null rather than empty when the key is missing, so a caller iterating it must check for null
     * first.
     */
    @SerializedName("data")
    @Expose
    private List<data> data = null;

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

    public List<data> getData() {
        return data;
    }

    public void setData(List<data> data) {
        this.data = data;
    }

    public static class data {
        @SerializedName("class_id")
        @Expose
        private String class_id;
        @SerializedName("name")
        @Expose
        private String name;

        public String getClass_id() {
            return class_id;
        }

        public void setClass_id(String class_id) {
            this.class_id = class_id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
