package com.belvimex.android.sigma.userinfopojo;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One entry of the user info licence rules. The rule condition is a tree of operators, re-read
 * as JSON by Utility.createAuthenticationStringPojo to collect the licensed product codes.
 */
public class LicenseRulesBean {

    private LicenseAgreementBean license_agreement;

    public LicenseAgreementBean getLicense_agreement() {
        return license_agreement;
    }

    public static class LicenseAgreementBean {

        @SerializedName("license_rules")
        private LicenseRulesDataBean licenseRules;

        public LicenseRulesDataBean getLicenseRules() {
            return licenseRules;
        }

        public static class LicenseRulesDataBean {

            /**
             * The field name doubles as the JSON key "condition".
             */
            private ConditionBean condition;

            public ConditionBean getCondition() {
                return condition;
            }

            /**
             * An operator ("AND", "OR", "==") with its arguments. The arguments mix nested
             * conditions and plain strings, so they stay untyped: Gson reads objects as maps
             * and writes them back as objects, giving {"op":..., "args":[...]} again.
             */
            public static class ConditionBean {

                /**
                 * With no getters, these fields are reached only through Gson.
                 */
                private String op;
                private List<Object> args;
            }
        }
    }
}
