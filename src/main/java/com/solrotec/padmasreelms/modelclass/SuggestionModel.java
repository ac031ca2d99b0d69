/*
 * Gson fills this class from a student's suggestion list: the reply's status and message, plus
 * rows that each hold the suggestion text and its creation time. A null data means the reply
 * carried no "data" key.
 */
package com.solrotec.padmasreelms.modelclass;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Suggestion rows of a student, oldest first as the server sends them.
 */
public class SuggestionModel {

    @SerializedName("status")
    @Expose
    private String status;
    @SerializedName("message")
    @Expose
    private String message;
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

    /**
     * One suggestion row. Gson maps the keys "sugg" and "create_at" onto the fields below, and a
     * row without "create_at" keeps the primitive default of 0.
     */
    public static class data {
        @SerializedName("sugg")
        @Expose
        private String sugg;
        /**
         * In epoch seconds.
         */
        @SerializedName("create_at")
        @Expose
        private long create_at;

        public String getSugg() {
            return sugg;
        }

        public void setSugg(String sugg) {
            this.sugg = sugg;
        }

        public long getCreate_at() {
            return create_at;
        }

        public void setCreate_at(long create_at) {
            this.create_at = create_at;
        }
    }
}
