package com.belvimex.android.restclient;

import com.google.gson.Gson;
import com.belvimex.android.ApiConstant;

import httputility.tsg.com.tsghttpcontroller.HttpResponse;

import java.io.Reader;
import java.lang.reflect.Type;

import okhttp3.Response;

import org.json.JSONObject;

/**
 * Parsing Utility Class for all the Api Response
 * 
 */
public final class ResponseHandler implements ApiConstant {
	/**
	 * One shared Gson for all static parse methods. Each method returns null for null input rather
	 * than throwing.
	 */
	private final static ResponseHandler INSTANCE = new ResponseHandler();
	private Gson mGson;

	private ResponseHandler() {
		this.mGson = new Gson();
	}

	public static <T> T parseJsonString(String jsonString, Class<T> clazz) {
		if (jsonString == null)
			return null;
		return INSTANCE.mGson.fromJson(jsonString, clazz);
	}

	public static <T> T parseJsonObject(JSONObject json, Class<T> clazz) {
		if (json == null)
			return null;
		return INSTANCE.mGson.fromJson(json.toString(), clazz);
	}

	public static <T> T parseTypeObject(Reader json, Type returnType) {
		if (json == null)
			return null;
		return INSTANCE.mGson.fromJson(json, returnType);
	}

	public static <T> T parseTypeObject(String json, Type returnType) {
		if (json == null)
			return null;
		return INSTANCE.mGson.fromJson(json, returnType);
	}

	// This call for doubly parse
	public static <T> T parseJsonObject(String jsonString, Class<T> clazz) {
		if (jsonString == null)
			return null;
		Response response = parseJsonString(jsonString, Response.class);
		return parseJsonString(response.message(), clazz);
	}

	/**
	 * Helper method to parse the message of a response into the given class
	 */
	public static <T> T parseResponseObject(Response response, Class<T> clazz) {
		if (response == null)
			return null;
		return parseJsonString(response.message(), clazz);
	}

	/**
	 * Helper method to parse the message of a response into the given class
	 */
	public static <T> T parseHttpResponseObject(HttpResponse response, Class<T> clazz) {
		if (response == null)
			return null;
		return parseJsonString(response.getMessage(), clazz);
	}

}
