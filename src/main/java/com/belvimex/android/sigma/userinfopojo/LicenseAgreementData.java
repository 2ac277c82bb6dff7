package com.belvimex.android.sigma.userinfopojo;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One entry of the user info licence agreements: who holds the licence (the authenticated
 * reporting profile) and the content bundles it covers.
 */
public class LicenseAgreementData {

    /**
     * Null when an entry has no license_agreement object, so check it before reading the profile
     * or the bundles.
     */
    @SerializedName("license_agreement")
    private LicenseAgreementBean licenseAgreement;

    public LicenseAgreementBean getLicenseAgreement() {
        return licenseAgreement;
    }

    public static class LicenseAgreementBean {

        @SerializedName("reporting_profiles")
        private ReportingProfilesBean reportingProfiles;
        /**
         * Null rather than empty when the key is absent from the response.
         */
        @SerializedName("content_bundles")
        private List<ContentBundle> contentBundles;

        public ReportingProfilesBean getReportingProfiles() {
            return reportingProfiles;
        }

        public List<ContentBundle> getContentBundles() {
            return contentBundles;
        }

        public static class ReportingProfilesBean {

            /**
             * Every level of this chain, from licence agreement down to profile, can be null when
             * its key is missing.
             */
            @SerializedName("authenticated_profile")
            private AuthenticatedProfileBean authenticatedProfile;

            public AuthenticatedProfileBean getAuthenticatedProfile() {
                return authenticatedProfile;
            }

            /**
             * The subscriber's name and account id, used as the individual user's full name
             * and vendor account id.
             */
            public static class AuthenticatedProfileBean {

                @SerializedName("name")
                private String name;
                /**
                 * Kept as a String; Gson also reads a numeric id into it.
                 */
                @SerializedName("reporting_id")
                private String reportingId;

                public String getName() {
                    return name;
                }

                public String getReportingId() {
                    return reportingId;
                }
            }
        }
    }
}
