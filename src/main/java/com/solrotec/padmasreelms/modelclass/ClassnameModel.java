/*
 * Gson target for a reply whose data is a single class object with class_id and name. SpinData
 * carries the same row keys inside a list. A JSON array under data cannot be parsed into this
 * type, and Gson throws JsonSyntaxException.
 */
package com.solrotec.padmasreelms.modelclass;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One class row, as get_table_sin_row returns it.
 */
public class ClassnameModel {

    @SerializedName("status")
    @Expose
    private String status;
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("data")
    @Expose
    private data data;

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

    public data getData() {
        return data;
    }

    public void setData(data data) {
        this.data = data;
    }

    /**
     * Same keys as SpinData.data, but used as one object rather than as list rows.
     */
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
