/*
 * One answer option and whether it is checked. It is Serializable, so lists of options can be
 * stored in a Bundle.
 */
package com.solrotec.padmasreelms.modelclass;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One answer option of a question, with whether the user has checked it.
 */
public class OptionModel implements Serializable {

    @SerializedName("option")
    @Expose
    public String option;
    /**
     * Starts false when the JSON has no checked key, so a freshly parsed option is unchecked.
     */
    @SerializedName("checked")
    @Expose
    public boolean checked;

    public String getOption() {
        return option;
    }

    public void setOption(String option) {
        this.option = option;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
