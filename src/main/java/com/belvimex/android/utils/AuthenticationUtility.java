/*
 * Handles the user's authorization: it fetches the signed-in user's info, refreshes tokens, and
 * turns entitlement JSON into per-journal Authentication records. callUserInfoService calls
 * fetchUserInfo with the stored access token. On success it parses and stores the entitlements on
 * a background thread. On a 401 it calls callForRefreshToken, which saves the new tokens and then
 * calls callUserInfoService again. getAuthenticationListFromAuthJson caps each expiry at the
 * server time that getLongFromServerDate provides. It also merges the account's display names and
 * vendor ids into the comma-separated values kept in preferences.
 */
package com.belvimex.android.utils;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Base64;

import com.belvimex.android.SilverChairPreference;
import com.belvimex.android.database.SilverChairDbManager;
import com.belvimex.android.dataholder.AppConfig;
import com.belvimex.android.dataholder.Authentication;
import com.belvimex.android.listener.UserInfoCallback;
import com.belvimex.android.parser.AuthParser;
import com.belvimex.android.sigma.SigmaDataService;
import com.belvimex.android.sigma.SigmaOAuthAccessTokenResponse;
import com.belvimex.android.sigma.userinfopojo.UserInfo;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class AuthenticationUtility {

    /**
     * Builds a new Retrofit client on each call and sends the token as a Bearer Authorization
     * header. The call runs asynchronously through enqueue, and this method returns at once.
     */
    public static void fetchUserInfo(String accessToken, UserInfoCallback callback) {
        Retrofit retrofitAuth = new Retrofit.Builder()
                .baseUrl("https://idp.example")
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        SigmaDataService sigmaDataService = retrofitAuth.create(SigmaDataService.class);
        String authorizationHeader = "Bearer " + accessToken;
        Call<UserInfo> authUserInfoCall = sigmaDataService.getUserInfo(authorizationHeader);
        authUserInfoCall.enqueue(new Callback<UserInfo>() {
            @Override
            public void onResponse(Call<UserInfo> call, Response<UserInfo> response) {
                // Retrofit calls onResponse for any HTTP reply, error codes included, so the
                // callback gets the raw response and must check isSuccessful or the code itself.
                if (callback != null)
                    callback.onSuccess(response);
            }

            @Override
            public void onFailure(Call<UserInfo> call, Throwable t) {
                if (callback != null)
                    callback.onFailure(t);
            }
        });
    }

    public static void callUserInfoService(final Context context) {
        // Does nothing when offline, or when the current journal is open or free access, because
        // then no user entitlement is needed.
        if(!Utility.isNetworkAvailable(context)||SilverChairDbManager.isOpenOrFreeAccess(context, AppConfig.getInstance().getJournalId()))
            return;
        String accessToken = SilverChairPreference.getAccessToken();

        fetchUserInfo(accessToken, new UserInfoCallback() {
            @Override
            public void onSuccess(Response<UserInfo> response) {
                if (response != null && response.isSuccessful()) {
                    // The user info object is turned into the auth JSON string that AuthParser
                    // expects. A null result means nothing is parsed or stored.
                    String userinfoSigmaResponse = Utility.createAuthenticationStringPojo(context, response.body());
                    if (userinfoSigmaResponse != null) {
                        // Parsing and the database write are moved onto an AsyncTask so they stay
                        // off the thread that runs the callback. Any exception is only printed,
                        // and the stored entitlements stay as they were.
                        new AsyncTask<Void, Void, Void>() {
                            @Override
                            protected Void doInBackground(Void... params) {
                                try {
                                    AuthParser authParser = new AuthParser(0, userinfoSigmaResponse, context);
                                    ArrayList<Authentication> authenticationList = authParser.getFinalAuthenticationList();
                                    SilverChairDbManager.insertUpdateUserAuthInformation(context, authenticationList);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                return null;
                            }
                        }.execute();
                    }
                } else if (response.code() == 401) {
                    // A 401 means the access token was rejected. After a successful refresh, this
                    // method runs again with the new token.
                    callForRefreshToken(context);
                }
            }

            @Override
            public void onFailure(Throwable throwable) {
                throwable.printStackTrace();
            }
        });
    }

    /**
     * Does nothing when no refresh token is stored. It asks for a new token pair with the
     * refresh_token grant, authenticated by a Basic header over the client credentials.
     */
    private static void callForRefreshToken(final Context context) {
        String refresh_token = SilverChairPreference.getRefreshToken();
        if (refresh_token != null) {
            Retrofit retrofitAuth = new Retrofit.Builder()
                    .baseUrl("https://idp.example")
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
            // NO_WRAP keeps Base64 from adding a line break, which would make the header value
            // invalid.
            SigmaDataService sigmaAuth = retrofitAuth.create(SigmaDataService.class);
            // Authorization
            String credential = "Basic " + Base64.encodeToString("YOUR_CLIENT_ID:YOUR_CLIENT_SECRET"
                    .getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
            //refresh_token
            String grant_type = "refresh_token";
            String project_code = "YOUR_CLIENT_ID";
            Call<SigmaOAuthAccessTokenResponse> call = sigmaAuth.getAccessToken(credential, grant_type, project_code, null, "https://journals.example/HTTPHandlers/Sigma/LoginHandler.ashx", refresh_token);
            call.enqueue(new Callback<SigmaOAuthAccessTokenResponse>() {
                @Override
                public void onResponse(Call<SigmaOAuthAccessTokenResponse> call, Response<SigmaOAuthAccessTokenResponse> response) {
                    // Both tokens are saved before callUserInfoService runs again, because that
                    // method reads the access token from preferences. A failed or empty reply
                    // leaves the old tokens in place and stops there.
                    if (response != null && response.body() != null && response.isSuccessful()) {
                        SilverChairPreference.setAccessToken(response.body().accessToken);
                        SilverChairPreference.setRefreshToken(response.body().refreshToken);
                        callUserInfoService(context);
                    }
                }

                @Override
                public void onFailure(Call<SigmaOAuthAccessTokenResponse> call, Throwable t) {
                    t.printStackTrace();
                }
            });

        }
    }

    /**
     * get Authentication list from AuthJson
     */
    @Deprecated
    public static ArrayList<Authentication> getAuthenticationListFromAuthJson(
            Context context, final String authJson,int requestType) {

        // Any exception below is caught, and whatever the list holds at that point is returned. A
        // missing "ProductCodes" object therefore throws and gives an empty list.
        ArrayList<Authentication> list = new ArrayList<Authentication>();
        JSONObject jobj = null;// Json Object
        JSONArray jInstitution = null;

        try {
            // No expiry may pass the server time plus the configured limit in minutes. For
            // example, with a limit of 60, an expiry three days out is cut back to one hour after
            // the server date.
            Calendar serverDate = Calendar.getInstance();
            serverDate.setTimeInMillis(getLongFromServerDate());
            serverDate.add(Calendar.MINUTE, AppConfig.getInstance().getExpirationalMaxLimit());
            
            ArrayList<Authentication> allauthenticationList = SilverChairDbManager
                    .getAllAuthenticationList(context);
            jobj = new JSONObject(authJson);
            // Get ProductCodes Objects only
            JSONObject productFields = jobj.optJSONObject("ProductCodes");

            // ProductCodes fetching
            Iterator<String> iteratorProductCodes = productFields.keys();

            // Finds the first run of letters or digits between two underscores. This is the
            // journal's legacy id inside a product code.
            String productJournalCodePatternString = "(_[a-zA-Z0-9]+_)";
            Pattern productJournalCodePattern = Pattern.compile(productJournalCodePatternString);

            while (iteratorProductCodes.hasNext()) {
                String productCode = iteratorProductCodes.next();
                String expirationDateString = productFields.optString(productCode);

                boolean isJournalLegacyProductCode = Pattern.matches("^[jJ]_[a-zA-Z0-9]+_[0-9A-Za-z_]*$", productCode);

                if(isJournalLegacyProductCode){
                    Matcher journalProductCodeMatcher = productJournalCodePattern.matcher(productCode);
                    if(journalProductCodeMatcher.find()){
                        String journalLedacyId = journalProductCodeMatcher.group(0);
                        journalLedacyId = journalLedacyId.substring(1,journalLedacyId.length()-1);

                        if(!Utility.isNotEmpty(journalLedacyId))
                            continue;
                        
                        int jId = SilverChairDbManager.getJournalIdByJournalLegacyId(context, journalLedacyId);
                        if(jId == -101) {
                        	//journal id doesn't exists continue to next id(jId)
                        	continue;
                        }
                        else if(jId == 0) {
                        	//journal id is for all access, continue to next id(jId)
                        	continue;
                        }
                    	
                    	long expirationDateInMillis = Long.MAX_VALUE;

                        if (Utility.isNotEmpty(expirationDateString))
                        {  
                           expirationDateInMillis = Utility.getTimeMillisecond
                            		(expirationDateString,"MM/dd/yyyy hh:mm:ss a");		
                        }
                        expirationDateInMillis = Math.min(expirationDateInMillis, serverDate.getTimeInMillis());
                        
                       
                        // create Authentication object for this journal id
                        Authentication authentication = new Authentication();
                        authentication.withId(System.currentTimeMillis())
                                .withEndDate(expirationDateString).withStartDate("")
                                .withJournalId(jId)
                                .withJournalLegacyId(journalLedacyId).withAuthType(requestType)
                                .withStartDateMillis(0L)
                                .withEndDateMillis(expirationDateInMillis);
                        // Several product codes can point to the same journal. Each journal keeps
                        // one entry: the first one seen is added, and later ones only widen its
                        // dates.
                        boolean flag =false;
                        for (Authentication auth : list) {
                            if (authentication.getJournalId() == auth.getJournalId()) {
                                if(authentication.getStartDateMillis() < auth.getStartDateMillis()) {
                                	auth.setStartDate(authentication.getStartDate());
                                	auth.setStartDateMillis(authentication.getStartDateMillis());
                                }
                                //keep the later end date of entries for the same journal
                                if(authentication.getEndDateMillis() > auth.getEndDateMillis()) {
                                	auth.setEndDate(authentication.getEndDate());
                                	auth.setEndDateMillis(authentication.getEndDateMillis());
                                }
                                flag = true;
                            }
                        }
                        if(!flag) {
                            list.add(authentication);
                        }
                    }
                }
            }

            // When list is not empty update the cumulative user names and SAMS ids
            if (!list.isEmpty()) {
            	
            	// The saved cumulative values are loaded first, so names seen earlier keep their
            	// place and new ones are added after them. Values are split on commas and trimmed,
            	// and blank pieces are dropped.
            	String userCumulativeString = SilverChairPreference.getUserCumulative();
            	String sAMSCumulativeString = SilverChairPreference.getSAMSCumulative();
            	// LinkedHashSet removes duplicates and keeps insertion order. For example, a saved
            	// "A, B" plus a new "B" is still "A, B".
            	Set<String> userCumulative = new LinkedHashSet<String>();
            	Set<String> sAMSCumulative = new LinkedHashSet<String>();
            	String [] userCumulativeStringArray = userCumulativeString.split(",");
            	for(String currentUserName : userCumulativeStringArray)
            	{
            		if(!TextUtils.isEmpty(currentUserName.trim()))
            			userCumulative.add(currentUserName.trim());
            	}
            	String [] SAMSCumulativeStringArray = sAMSCumulativeString.split(",");
            	for(String currentUserSAMSId : SAMSCumulativeStringArray)
            	{
            		if(!TextUtils.isEmpty(currentUserSAMSId.trim()))
            		sAMSCumulative.add(currentUserSAMSId.trim());
            	}

            	// An individual subscriber adds their full name and vendor account id. Each
            	// institution in "Institutions" adds its name and vendor account id in the same
            	// way.
            	if(jobj.optBoolean("IsIndividualUser", false))
            	{
            		if(!TextUtils.isEmpty(jobj.optString("IndividualUserFullName")))
            			userCumulative.add(jobj.optString("IndividualUserFullName").trim());
            		if(!TextUtils.isEmpty(jobj.optString("IndividualUserVendorAccountId")))
            			sAMSCumulative.add(jobj.optString("IndividualUserVendorAccountId").trim());
            	}
            	jInstitution = jobj.optJSONArray("Institutions");
            	if(jInstitution !=null && jInstitution.length() > 0)
				{
					for (int i = 0; i < jInstitution.length(); i++) {
						JSONObject tempJobj = jInstitution.optJSONObject(i);

						if(!TextUtils.isEmpty(tempJobj.optString("Name")))
							userCumulative.add(tempJobj.optString("Name").trim());
						if(!TextUtils.isEmpty(tempJobj.optString("VendorAccountId")))
							sAMSCumulative.add(tempJobj.optString("VendorAccountId").trim());
					}
				}

            	StringBuilder userCumulativeComma = new StringBuilder();
            	Iterator<String> iterator = userCumulative.iterator();
            	while(iterator.hasNext())
            	{
            		userCumulativeComma.append(iterator.next().trim());
            		if(iterator.hasNext())
            		{
            			userCumulativeComma.append(", ");
            		}
            	}
            	SilverChairPreference.setUserCumulative(userCumulativeComma.toString());

            	StringBuilder stringBuilderSamsCumulative = new StringBuilder();
            	Iterator<String> iteratorSamsCumulative = sAMSCumulative.iterator();
            	while(iteratorSamsCumulative.hasNext())
            	{
            		stringBuilderSamsCumulative.append(iteratorSamsCumulative.next().trim());
            		if(iteratorSamsCumulative.hasNext())
            		{
            			stringBuilderSamsCumulative.append(", ");
            		}
            	}
            	SilverChairPreference.setSAMSCumulative(stringBuilderSamsCumulative.toString());
            }

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

	/**
	 * Parses the saved server date as an HTTP-style date (for example "EEE, dd MMM yyyy HH:mm:ss
	 * z") in UTC. Locale.US keeps the English day and month names parsing on any device locale.
	 */
	public static long getLongFromServerDate() {
		Calendar serverDate = Calendar.getInstance();
		
		String dateString = SilverChairPreference.getServerDate();
		try {
			if (!Utility.isEmpty(dateString)) {

				SimpleDateFormat sdf = new SimpleDateFormat(
						"EEE, dd MMM yyyy HH:mm:ss z", Locale.US);

				sdf.setTimeZone(TimeZone.getTimeZone("UTC"));

				serverDate.setTime(sdf.parse(dateString));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// When no date is saved or parsing fails, the result is the device's current time, because
		// the Calendar was created with that time.
		return serverDate.getTimeInMillis();
	}


}
