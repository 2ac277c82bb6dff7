package com.belvimex.android.sigma.userinfopojo;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;

/**
 * The app's own authentication JSON built from the user info. The keys are the ones AuthParser
 * and Utility.isValidLoginUser read back.
 */
public class UserInfoAuthenticationPojo {

    /**
     * Product code mapped to its end date ("" when unknown).
     */
    @SerializedName("ProductCodes")
    public HashMap<String, String> productCodes;
    @SerializedName("IndividualUserFullName")
    public String individualUserFullName;
    @SerializedName("IndividualUserVendorAccountId")
    public String individualUserVendorAccountId;
    /**
     * A primitive, so it is written as false when never set and an absent key reads back as false.
     */
    @SerializedName("IsIndividualUser")
    public boolean isIndividualUser;
}
