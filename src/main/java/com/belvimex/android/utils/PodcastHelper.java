/*
 * Resolves a podcast reference id to a playable https media URL on a background thread through
 * three blocking HTTP calls. These are a client-credentials token request, a video search by
 * reference id, and a fetch of that video's sources. The constructor prepares the Basic auth
 * header for the first call, and the token type and access token from its reply form the header
 * for the other two. A null reply, an empty search result or any thrown exception ends the task
 * with null. The result reaches onPostExecute, which only passes it to the superclass.
 */
package com.belvimex.android.utils;

import android.os.AsyncTask;
import android.util.Base64;
import android.util.Log;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.builder.Builders;
import com.belvimex.android.SilverChairApplication;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class PodcastHelper extends AsyncTask<String, Void, String>
{

    private String accessTokenAuthHeader = "";

    @Override
    protected String doInBackground(String... strings) {
        // Only the first argument is used as the reference id; with no arguments the task returns
        // null without any request.
        if ( strings.length == 0 )
            return null;
        try {
            String podcastReferenceId = strings[ 0 ];
            // Turns off response caching on the default Ion instance, in addition to the noCache
            // call on each request.
            Ion.getDefault( SilverChairApplication.getInstance() ).configure().getResponseCache().setCaching( false );
            Builders.Any.B getAccessTokenRequest = Ion.with( SilverChairApplication.getInstance() ).load( "https://oauth.brightcove.com/v3/access_token" );
            getAccessTokenRequest.addHeader( "Content-Type", "application/x-www-form-urlencoded" );
            getAccessTokenRequest.addHeader( "Authorization", accessTokenAuthHeader );
            getAccessTokenRequest.setBodyParameter( "grant_type", "client_credentials" );
            // get() blocks this background thread until the reply arrives or the 300000 ms
            // (five-minute) timeout passes; a failure surfaces as an exception caught below.
            JsonObject getAccessTokenResult = getAccessTokenRequest.setLogging( null, Log.DEBUG )
                    .setTimeout( 300000 )
                    .noCache()
                    .asJsonObject()
                    .get();
            if ( getAccessTokenResult == null )
                return null;

            // Example: token_type "Bearer" and access_token "abc" give "Bearer abc". A reply
            // lacking either key makes get() return null, and getAsString then throws into the
            // catch.
            String authorizationHeaderValue = getAccessTokenResult.get( "token_type" ).getAsString() + " " + getAccessTokenResult.get( "access_token" ).getAsString();
            String videoIdGetRequestURL = "https://cms.api.brightcove.com/v1/accounts/" + "YOUR_ACCOUNT_ID" + "/videos?q=reference_id:%s";
            Builders.Any.B getVideoIdRequest = Ion.with( SilverChairApplication.getInstance() ).load( String.format( videoIdGetRequestURL, podcastReferenceId ) );
            getVideoIdRequest.addHeader( "Authorization", authorizationHeaderValue );
            JsonArray getVideoIdResult = getVideoIdRequest.setLogging( null, Log.DEBUG )
                    .setTimeout( 300000 )
                    .noCache()
                    .asJsonArray()
                    .get();
            if ( getVideoIdResult == null || getVideoIdResult.size() == 0 )
                return null;

            // When several videos share the reference id, only the first result's id is used.
            String videoId = getVideoIdResult.get( 0 ).getAsJsonObject().get( "id" ).getAsString();
            Builders.Any.B getSourceRequest = Ion.with( SilverChairApplication.getInstance() ).load( String.format( "https://cms.api.brightcove.com/v1/accounts/" + "YOUR_ACCOUNT_ID" + "/videos/%s/sources", videoId ) );
            getSourceRequest.addHeader( "Authorization", authorizationHeaderValue );
            String url = null;
            JsonArray getSourceResult = getSourceRequest.setLogging( null, Log.DEBUG ).setTimeout( 300000 ).noCache().asJsonArray().get();
            if ( getSourceResult != null ) {
                // first source whose url uses https
                for ( JsonElement element : getSourceResult ) {
                    JsonObject jsonObject = element.getAsJsonObject();
                    if ( jsonObject.has( "src" ) ) {
                        String urlStartsWithHttps = jsonObject.get( "src" ).getAsString();
                        if ( urlStartsWithHttps.startsWith( "https" ) ) {
                            url = jsonObject.get( "src" ).getAsString();
                            break;
                        }
                    }
                }
                // url stays null when no source has an https src, so the task also yields null in
                // that case.
                return url;
            } else
                return null;

        } catch ( Exception e ) {
            e.printStackTrace();
            return null;
        }

    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute( s );
    }

    public PodcastHelper() throws UnsupportedEncodingException {
        String clientId = URLEncoder.encode( "YOUR_CLIENT_ID", "UTF-8" ).trim();
        String clientSecret = URLEncoder.encode( "YOUR_CLIENT_SECRET", "UTF-8" ).trim();
        String toEncode = clientId + ":" + clientSecret;
        // Base64.DEFAULT inserts line breaks into its output, so they are stripped to keep the
        // header value on one line.
        accessTokenAuthHeader = "Basic " + Base64.encodeToString( toEncode.getBytes( "UTF-8" ), Base64.DEFAULT ).replaceAll( "\n", "" );
    }
}
