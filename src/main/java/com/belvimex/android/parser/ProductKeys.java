package com.belvimex.android.parser;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Date;

/**
 * Validity window of one product code, from its start month to the end of its month count.
 * A list of these is saved to preferences as JSON and read back by Utility.isPubDateExist.
 */
public class ProductKeys {

    /**
     * A date that is absent from the JSON stays null.
     */
    @SerializedName("StartDate")
    @Expose
    private Date startDate;
    @SerializedName("EndDate")
    @Expose
    private Date endDate;

    /**
     * No-arg constructor for Gson, which fills the fields when the saved list is read back.
     */
    public ProductKeys() {
    }

    public ProductKeys(Date startDate, Date endDate) {
        this.startDate = startDate;
        this.endDate = endDate;
    }

    /**
     * @return the first day covered by the product code
     */
    public Date getStartDate() {
        return startDate;
    }

    /**
     * @return the day after the last month covered by the product code
     */
    public Date getEndDate() {
        return endDate;
    }
}
