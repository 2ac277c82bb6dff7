/*
 * Stores app-wide settings in SilverChairPreference rather than in fields: a journal id, site and
 * client ids, several links, a feedback address and login flags. getInstance lazily makes one
 * shared object. Every getter reads its value through SilverChairPreference.getDataWithKey under a
 * "config_" key, and every setter writes through putDataWithKey and returns the same object, so
 * settings can be chained. The object holds no values of its own, so any instance reads and writes
 * the same data.
 */
package com.belvimex.android.dataholder;

import com.belvimex.android.SilverChairPreference;

public class AppConfig {

    /**
     * Created on the first getInstance call and then kept in this static field; the private
     * constructor stops other code from making more.
     */
    private static AppConfig instance;

    /**
     * Each string is the key a value is stored under, so changing a string makes its getter stop
     * finding values saved under the old key; only the constant names can be renamed freely.
     */
    private static String IS_MULTI_JOURNAL = "config_IS_MULTI_JOURNAL";
    private static String JOURNAL_ID = "config_JOURNAL_ID";
    private static String EXPIRATIONAL_MAX_LIMIT = "config_ExpirationMaxLimit";
    private static String JOURNAL_SHORT_NAME = "config_JOURNAL_SHORT_NAME";
    private static String JOURNAL_IMAGE = "config_JOURNAL_IMAGE";
    private static String SHARED_KEY = "config_SHARED_KEY";
    private static String CLIENT_ID = "config_CLIENT_ID";
    private static String SITE_ID = "config_SITE_ID";
    private static String MIN_DATE = "config_MIN_DATE";
    private static String ABOUT_LINK = "config_ABOUT_LINK";
    private static String PRIVACY_POLICY_LINK = "config_PRIVACY_POLICY_LINK";
    private static String FAQ_LINK = "config_FAQ_LINK";
    private static String LEGAL_LINK = "config_LEGAL_LINK";
    private static String FEEDBACK_EMAIL = "config_FEEDBACK_EMAIL";
    private static String SOCITY_LOGIN_URL = "config_SOCITY_LOGIN_URL";
    private static String PURCHASE_URL = "config_PURCHASE_URL";
    private static String SOCITY_PASSWORD_LOGIN = "config_SOCITY_PASSWORD_LOGIN";
    private static String REFERRAL_LOGIN_LEVEL = "config_REFERRAL_LOGIN_LEVEL";

    private AppConfig() {
    }

    /**
     * Every value lives in the preferences, so the returned object is just a handle to them and
     * has no setup to run.
     */
    public static AppConfig getInstance() {
        if (instance == null)
            instance = new AppConfig();
        return instance;
    }

    public boolean isMultiJournal() {
        // The second argument is the default: false here, 0 for the int keys and an empty string
        // for the text keys.
        return SilverChairPreference.getDataWithKey(IS_MULTI_JOURNAL, false);
    }

    /**
     * Returns this so that setup can chain, e.g.
     * AppConfig.getInstance().setJournalId(12).setSiteId(3).setMultiJournal(false).
     */
    public AppConfig setMultiJournal(boolean isMultiJournal) {
        SilverChairPreference.putDataWithKey(IS_MULTI_JOURNAL,isMultiJournal);
        return this;
    }

    public int getJournalId() {
        // Gives 0 both when nothing has been stored and when 0 was stored, so callers cannot tell
        // those two cases apart.
        return SilverChairPreference.getDataWithKey(JOURNAL_ID,0);
    }

    public AppConfig setJournalId(int journalId) {
        SilverChairPreference.putDataWithKey(JOURNAL_ID,journalId);
        return this;
    }
    public int getExpirationalMaxLimit() {
        // Like the other int values, reads 0 until a setter has stored one.
        return SilverChairPreference.getDataWithKey(EXPIRATIONAL_MAX_LIMIT,0);
    }

    public AppConfig setExpirationalMaxLimit(int expirationalMaxLimit) {
        SilverChairPreference.putDataWithKey(EXPIRATIONAL_MAX_LIMIT,expirationalMaxLimit);
        return this;
    }

    public String getJournalShortName() {
        return SilverChairPreference.getDataWithKey(JOURNAL_SHORT_NAME,"");
    }

    public AppConfig setJournalShortName(String journalShortName) {
        SilverChairPreference.putDataWithKey(JOURNAL_SHORT_NAME,journalShortName);
        return this;
    }

    public String getJournalImage() {
        return SilverChairPreference.getDataWithKey(JOURNAL_IMAGE,"");
    }

    public AppConfig setJournalImage(String journalImage) {
        SilverChairPreference.putDataWithKey(JOURNAL_IMAGE,journalImage);
        return this;
    }

    public String getSharedKey() {
        return SilverChairPreference.getDataWithKey(SHARED_KEY,"");
    }

    public AppConfig setSharedKey(String sharedKey) {
        SilverChairPreference.putDataWithKey(SHARED_KEY,sharedKey);
        return this;
    }

    public int getClientId() {
        return SilverChairPreference.getDataWithKey(CLIENT_ID,0);
    }

    public AppConfig setClientId(int clientId) {
        SilverChairPreference.putDataWithKey(CLIENT_ID, clientId);
        return this;
    }

    public int getSiteId() {
        return SilverChairPreference.getDataWithKey(SITE_ID,0);
    }

    public AppConfig setSiteId(int siteId) {
        SilverChairPreference.putDataWithKey(SITE_ID,siteId);
        return this;
    }

    /**
     * The minimum date is kept as text, and this class does not parse it or check its format.
     */
    public String getMinDate() {
        return SilverChairPreference.getDataWithKey(MIN_DATE,"");
    }

    public AppConfig setMinDate(String minDate) {
        SilverChairPreference.putDataWithKey(MIN_DATE,minDate);
        return this;
    }

    public String getAboutLink() {
        return SilverChairPreference.getDataWithKey(ABOUT_LINK,"");
    }

    public AppConfig setAboutLink(String aboutLink) {
        SilverChairPreference.putDataWithKey(ABOUT_LINK,aboutLink);
        return this;
    }

    public String getPrivacyPolicyLink() {
        return SilverChairPreference.getDataWithKey(PRIVACY_POLICY_LINK,"");
    }

    public AppConfig setPrivacyPolicyLink(String privacyPolicyLink) {
        SilverChairPreference.putDataWithKey(PRIVACY_POLICY_LINK,privacyPolicyLink);
        return this;
    }

    public String getFaqLink() {
        return SilverChairPreference.getDataWithKey(FAQ_LINK,"");
    }

    public AppConfig setFaqLink(String faqLink)
    {
        SilverChairPreference.putDataWithKey(FAQ_LINK,faqLink);
        return this;
    }
    public String getLegalLink() {
        return SilverChairPreference.getDataWithKey(LEGAL_LINK,"");
    }

    public AppConfig setLegalLink(String legalLink) {
        SilverChairPreference.putDataWithKey(LEGAL_LINK,legalLink);
        return this;
    }

    public String getFeedbackEmailAddress() {
        return SilverChairPreference.getDataWithKey(FEEDBACK_EMAIL,"");
    }

    /**
     * The address is stored exactly as given, with no format check.
     */
    public AppConfig setFeedbackEmailAddress(String emailAddress) {
        SilverChairPreference.putDataWithKey(FEEDBACK_EMAIL,emailAddress);
        return this;
    }

    public String getSocietyLoginURL() {
        return SilverChairPreference.getDataWithKey(SOCITY_LOGIN_URL,"");
    }

    public AppConfig setSocietyLoginURL(String societyLoginURL) {
        SilverChairPreference.putDataWithKey(SOCITY_LOGIN_URL,societyLoginURL);
        return this;
    }

    public String getPurchaseUrl() {
        return SilverChairPreference.getDataWithKey(PURCHASE_URL,"");
    }

    public AppConfig setPurchaseUrl(String purchaseUrl) {
        SilverChairPreference.putDataWithKey(PURCHASE_URL,purchaseUrl);
        return this;
    }

    public boolean isSocietyPasswordLogin()
    {
        // Reads false until setSocietyPasswordLogin has stored a value.
        return SilverChairPreference.getDataWithKey(SOCITY_PASSWORD_LOGIN, false);
    }

    public AppConfig setSocietyPasswordLogin(boolean passwordLogin)
    {
        SilverChairPreference.putDataWithKey(SOCITY_PASSWORD_LOGIN,passwordLogin);
        return this;
    }

    public String getReferralLoginLevel() {
        return SilverChairPreference.getDataWithKey(REFERRAL_LOGIN_LEVEL,"");
    }

    public AppConfig setReferralLoginLevel(String referralLoginLevel) {
        SilverChairPreference.putDataWithKey(REFERRAL_LOGIN_LEVEL, referralLoginLevel);
        return this;
    }
}
