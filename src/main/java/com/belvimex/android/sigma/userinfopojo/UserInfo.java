package com.belvimex.android.sigma.userinfopojo;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Gson mapping of the Sigma user info response; only the licence claims are read.
 */
public class UserInfo {

    @SerializedName("license_agreements")
    private List<LicenseAgreementData> licenseAgreements;
    @SerializedName("license_rules")
    private List<LicenseRulesBean> licenseRules;

    /**
     * Unlike getLicenseRules, this returns null when the claim is absent.
     */
    public List<LicenseAgreementData> getLicenseAgreements() {
        return licenseAgreements;
    }

    /**
     * @return the licence rules, or an empty list when the claim is absent
     */
    public List<LicenseRulesBean> getLicenseRules() {
        // A new list on each call, so anything added to it is not kept.
        if (licenseRules == null) {
            return new ArrayList<>();
        }
        return licenseRules;
    }
}
