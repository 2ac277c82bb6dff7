package com.belvimex.android.parser;

import android.content.Context;

import com.google.gson.Gson;
import com.belvimex.android.SilverChairConstants;
import com.belvimex.android.SilverChairPreference;
import com.belvimex.android.database.SilverChairDbManager;
import com.belvimex.android.dataholder.AppConfig;
import com.belvimex.android.dataholder.Authentication;
import com.belvimex.android.utils.AuthenticationUtility;
import com.belvimex.android.utils.Utility;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.time.DateUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * <h1>AuthParser</h1>
 * <p>
 * Class which is responsible for processing the Authentication response from the server
 * According to the response, a list of {@link Authentication} is generated and returned accordingly
 */

public class AuthParser {

    private String authString;
    private int authType;
    private Context mContext;
    private ArrayList<Authentication> preExistingAuthentications = new ArrayList();

    private Pattern journalShortNamePattern;
    private long maxAuthDurationLong;

    private AuthParser() {
    }

    public AuthParser(int authType, String authString, Context context) {
        this.authType = authType;
        this.authString = authString;
        mContext = context;
    }

    /**
     * Returns an empty list when parsing fails, since every exception is caught here. Types 2 and
     * 3 go the personal route; anything else goes the institution route.
     */
    public ArrayList<Authentication> getFinalAuthenticationList() {
        ArrayList<Authentication> finalAuthentication = new ArrayList<>();

        try {
            prepareData();
            JSONObject jsonObject = new JSONObject(authString);
            // 2 = personal, 3 = member, anything else is an institution response
            if (authType == 2 ||
                    authType == 3)
                finalAuthentication.addAll(processPersonalAuth(jsonObject, authType));
            else
                finalAuthentication.addAll(processInstitutionAuth(jsonObject));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return finalAuthentication;
    }

    /**
     * Must run before any product code is processed: it sets the end-date cap, the rows already
     * stored and the short-name pattern. Example: a server time of 10:00 on day D gives midnight
     * at the end of D; with a limit of 30, the cap is day D+31 at 00:00.
     */
    private void prepareData() throws Exception {
        //Round the server time up to the next midnight, then add the configured maximum number of days
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(AuthenticationUtility.getLongFromServerDate());
        c = DateUtils.ceiling(c, Calendar.DATE);
        c.add(Calendar.DAY_OF_YEAR, AppConfig.getInstance().getExpirationalMaxLimit());
        maxAuthDurationLong = c.getTimeInMillis();

        preExistingAuthentications = com.belvimex.android.database.SilverChairDbManager.getAllAuthenticationList(mContext);

        journalShortNamePattern = Pattern.compile("(_[a-zA-Z0-9]+_)");
    }


    /**
     * Returns the authType to store: personal (2) stays personal, otherwise member (3)
     * if this response is a member response, else none (0).
     *
     * @param authType
     * @return
     */
    private int getActualAuthType(int authType) {
        // The parameter is checked first; the member check reads the field, not the parameter.
        if (authType == 2) {
            return 2;
        } else {

            int authenticationType = 0;

            if (this.authType == 3)
                authenticationType = 3;

            return authenticationType;
        }

    }

    /**
     * Process the response for Personal Auth.
     *
     * @param jsonObject
     * @param defaultAuthType
     * @return
     */
    private ArrayList<Authentication> processPersonalAuth(JSONObject jsonObject, int defaultAuthType) {
        ArrayList<Authentication> finalAuthentication = new ArrayList<>();
        ArrayList<ProductKeys> productDates = new ArrayList<>();
        try {
            // Only individual users produce entries; otherwise the list comes back empty.
            boolean individualUser = jsonObject.optBoolean("IsIndividualUser", false);
            if (individualUser) {
                JSONObject productCodes = jsonObject.optJSONObject("ProductCodes");

                String fullName = jsonObject.optString("IndividualUserFullName", "");
                String vendorId = jsonObject.optString("IndividualUserVendorAccountId", "");
                // Fails if ProductCodes is missing; the outer catch then returns whatever was
                // collected.
                Iterator<String> keys = productCodes.keys();

                if (keys == null) {
                    return finalAuthentication;
                }
                String key;
                while (keys.hasNext()) {
                    key = keys.next();
                    String endDate = productCodes.optString(key, "");
                    processProductCode(finalAuthentication, productDates, key, endDate, fullName, vendorId, getActualAuthType(defaultAuthType));
                }
                // The product date ranges are saved to preferences only on this personal route;
                // the institution route passes null and saves none.
                if (productDates.size() > 0) {
                    String prodDates = new Gson().toJson(productDates);
                    SilverChairPreference.saveProductDate(prodDates != null ? prodDates : "");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return finalAuthentication;
    }

    private ArrayList<Authentication> processInstitutionAuth(JSONObject jsonObject) {
        ArrayList<Authentication> finalAuthentication = new ArrayList<>();

        try {
            JSONArray institutions = jsonObject.optJSONArray("Institutions");
            if (institutions != null && institutions.length() > 0) {
                // Institutions without ProductCodes are skipped. A bad element throws and ends the
                // loop, keeping only the entries already gathered.
                for (int i = 0; i < institutions.length(); i++) {
                    JSONObject jsonObject1 = institutions.getJSONObject(i);
                    String authAccountName = jsonObject1.optString("Name", "");
                    String authAccountVendorId = jsonObject1.optString("VendorAccountId", "");
                    JSONObject productCodes = jsonObject1.optJSONObject("ProductCodes");
                    if (productCodes == null) {
                        continue;
                    }
                    Iterator<String> keys = productCodes.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        String endDate = productCodes.optString(key, "");
                        processProductCode(finalAuthentication, null, key, endDate, authAccountName, authAccountVendorId, getActualAuthType(0));
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return finalAuthentication;
    }


    /**
     * Process productCode one by one.
     * First : Checks whether productCode is valid according to the defined pattern
     * Second : Major processing
     *
     *  If the Valid {@link Authentication} does not have any possible duplicate then
     *  add that to {@link ArrayList<Authentication>}
     *  else compare according to the Business Logic(determine the current highest endDate) and
     *  updates the endDate in {@link ArrayList<Authentication>}
     *
     * @param finalAuthentication
     * @param productDates
     * @param productCode
     * @param dbEndDate
     * @param acctName
     * @param acctId
     * @param authType
     */
    private void processProductCode(ArrayList<Authentication> finalAuthentication,
                                    ArrayList<ProductKeys> productDates, String productCode, String dbEndDate,
                                    String acctName, String acctId, int authType) {

        // The key format check comes first, so split() in the date step finds at least three
        // parts.
        if (!isValidProductKeyFormat(productCode))
            return;

        String journalCode = getJournalLegacyIdFromProductKey(productCode);
        int journalId = getJournalIdFromLegacyId(journalCode);
        //get start/end dates
        ProductKeys productKeyDate = getStartDateEndDateFromProductKey(productCode);
        if (productKeyDate != null && productDates != null)
            productDates.add(productKeyDate);

        if (isValidJournalId(journalId)) {
            String startDate = "";
            Long startDateMillis = 0L;
            // An empty end date means no end, but the cap below still limits it.
            Long endDateMillis = Long.MAX_VALUE;
            if (Utility.isNotEmpty(dbEndDate)) {
                endDateMillis = Utility.getTimeMillisecond(dbEndDate, "MM/dd/yyyy hh:mm:ss a");
            }
            // Caps every end date at the limit worked out in prepareData.
            endDateMillis = Math.min(endDateMillis, maxAuthDurationLong);
            Authentication authentication = new Authentication()
                    .withId(System.nanoTime())
                    .withJournalId(journalId)
                    .withJournalLegacyId(journalCode)
                    .withAuthType(authType) //Adding authType to the Authentication
                    .withStartDate(startDate)
                    .withStartDateMillis(startDateMillis)
                    .withEndDate(dbEndDate)
                    .withEndDateMillis(endDateMillis)
                    .setAuthAccountName(acctName)
                    .setAuthAccountVendorId(acctId);

            // A duplicate with a later end date updates the entry already listed and is not added
            // again. An entry already in the DB is added only if it ends later than the stored
            // one.
            if (isCurrentOptimalResponse(authentication, finalAuthentication)) {
                boolean updatedEntry = preExistingAuthentications.contains(authentication);
                authentication.isToUpdate = updatedEntry;
                if (!updatedEntry || isCurrentOptimalFromLocalDB(authentication)) {
                    finalAuthentication.add(authentication);
                }
            }
        }
    }

    /**
     * Returns true if productKey is pre-defined form of productKey
     * Returns false if productKey is not pre-defined form of productKey
     *
     * @param productKey
     * @return
     */
    private boolean isValidProductKeyFormat(String productKey) {
        // Example: J_abc_2020_1_12 matches. The prefix is j or J, then a short name between
        // underscores, then any letters, digits or underscores.
        String regex = "^[jJ]_[a-zA-Z0-9]+_[0-9A-Za-z_]*$";
        return Pattern.matches(regex, productKey);
    }

    /**
     * Returns journalId according to the specified {@param journalLegacyId}
     *
     * @param journalLegacyId
     * @return
     */
    private int getJournalIdFromLegacyId(String journalLegacyId) {
        // -101 marks a missing legacy id, and isValidJournalId rejects it.
        if (!Utility.isNotEmpty(journalLegacyId)) {
            return -101;
        }
        return com.belvimex.android.database.SilverChairDbManager.getJournalIdByJournalLegacyId(mContext, journalLegacyId);
    }


    /**
     * Extract journalLegacyId form the productKey
     *
     * @param productCode
     * @return
     */
    private String getJournalLegacyIdFromProductKey(String productCode) {

        // The first _name_ group in the key is the short name; for J_abc_2020_1_12 that is abc.
        Matcher matcher = journalShortNamePattern.matcher(productCode);
        if (!matcher.find()) {
            return "";
        }
        String shortName = matcher.group(0);
        //strip the surrounding underscores
        return shortName.substring(1, shortName.length() - 1);
    }

    /**
     * Extract validFrom and ValidTo dates from productKey and returns it in {@link ProductKeys} object
     *
     * @param productKey
     * @return
     */
    private ProductKeys getStartDateEndDateFromProductKey(String productKey) {
        // Expects year, month and a month count in parts 2 to 4. A key with fewer parts throws out
        // of bounds, which this method does not catch, so the whole response for that source is
        // cut short.
        String[] productKeySeq = productKey.split(("_"));
        // Example: 2020, 1 and a count of 12 give start 2020-1-1 and end 2021-1-1.
        String monthYear = productKeySeq[2] + "-" + productKeySeq[3] + "-1";
        Date startDate = null;
        Date endDate = null;
        try {
            startDate = SilverChairConstants.PRODUCT_KEY_DATE_FORMAT.parse(monthYear);
            if (startDate != null)
                endDate = DateUtils.addMonths(startDate, Integer.parseInt(productKeySeq[4]));
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }

        return new ProductKeys(startDate, endDate);
    }

    //Check if the current response is optimal than the existing one
    private boolean isCurrentOptimalResponse(Authentication authentication, ArrayList<Authentication> finalAuthList) {
        // Relies on Authentication.equals to find a duplicate. Returning false means a duplicate is
        // already listed: it takes the later end in place and the new entry is not added.
        if (!finalAuthList.contains(authentication))
            return true;

        Authentication au = finalAuthList.get(finalAuthList.indexOf(authentication));

        if (authentication.getEndDateMillis() > au.getEndDateMillis()) {
            au.setEndDate(authentication.getEndDate());
            au.setEndDateMillis(authentication.getEndDateMillis());
            au.setAuthAccountName(authentication.getAuthAccountName());
            au.setAuthAccountVendorId(authentication.getAuthAccountVendorId());
            return false;
        }

        return false;

    }

    //Check if the current response is optimal than the one in local DB
    private boolean isCurrentOptimalFromLocalDB(Authentication authentication) {
        // True when nothing is stored or the new end date is later.
        if (!preExistingAuthentications.contains(authentication)) {
            return true;
        }

        Authentication authentication1 = preExistingAuthentications.get(preExistingAuthentications.indexOf(authentication));

        if (authentication.getEndDateMillis() > authentication1.getEndDateMillis()) {
            return true;
        }

        return false;
    }

    private boolean isValidJournalId(int journalId) {
        // 0 and -101 both mean no journal was found.
        return journalId != 0 && journalId != -101;
    }

}
