/*
 * Gson target for a student's invoice reply: status, message and a list of fee rows. Each row
 * holds a fee name, period bounds, an amount and its own status. The period bounds are parsed as
 * longs, while amount stays text, so a non-numeric value under from_date or to_date makes the
 * whole parse fail.
 */
package com.solrotec.padmasreelms.modelclass;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Invoice rows of a student.
 */
public class InvoiceModel {

    @SerializedName("status")
    @Expose
    private String status;
    @SerializedName("message")
    @Expose
    private String message;
    /**
     * Stays null, not empty, when the reply has no data key, so a caller must check for null
     * before iterating.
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
        @SerializedName("fee_name")
        @Expose
        private String fee_name;
        /**
         * from_date and to_date are in epoch seconds.
         */
        @SerializedName("from_date")
        @Expose
        private long from_date;
        /**
         * In seconds like from_date, so a Date or Calendar needs the value times 1000. A row
         * covering one day has to_date minus from_date equal to 86400.
         */
        @SerializedName("to_date")
        @Expose
        private long to_date;
        /**
         * Kept as text, so the server's formatting reaches the screen unchanged and no rounding
         * happens on parse.
         */
        @SerializedName("amount")
        @Expose
        private String amount;
        /**
         * The fee row's own status, separate from the reply's status field above.
         */
        @SerializedName("status")
        @Expose
        private String status;

        public String getFee_name() {
            return fee_name;
        }

        public void setFee_name(String fee_name) {
            this.fee_name = fee_name;
        }

        public long getFrom_date() {
            return from_date;
        }

        public void setFrom_date(long from_date) {
            this.from_date = from_date;
        }

        public long getTo_date() {
            return to_date;
        }

        public void setTo_date(long to_date) {
            this.to_date = to_date;
        }

        public String getAmount() {
            return amount;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }
    }
}
