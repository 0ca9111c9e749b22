/*
 * Wraps the NetCommunication request helpers so that a 403 response triggers a token refresh and a
 * resend. refreshToken sorts a response into three results: PASSED for any code other than 403,
 * REFRESH_FUNCTION once a new token is stored in SharedData, and FAILED otherwise. Each wrapper
 * then returns the response, calls itself again, or returns null. The static
 * NetworkConstants.REFRESH_COUNT is shared by all the wrappers and is only decremented here. Once
 * it is zero or less, responses, including 403s, are returned without any check.
 */
package com.tc.net;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.tc.beans.StandardResponse;
import com.tc.storage.SharedData;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.LinkedHashMap;

public class CheckTokenExpiry {

	// code to refresh token whenever token expires in CALLER
	public CheckTokenExpiry() {

	}

	/**
	 * A null response yields FAILED. On a 403 the counter drops before the refresh is tried, so a
	 * failed refresh still uses up one attempt.
	 */
	public String refreshToken(NetResponse netResponse){

		if (netResponse != null) {


			if (netResponse.getRespCode() == HttpURLConnection.HTTP_FORBIDDEN) {

				// decrement the counter
				NetworkConstants.REFRESH_COUNT--;


				CommunicationManager communicationManager = new CommunicationManager();
				// A new CommunicationManager gets six empty global headers before authenticating
				// with the stored customer API key.
				communicationManager.setGlobalHeaders("", "", "", "", "", "");

				NetResponse netResponse2 = communicationManager.authentication(SharedData.getCustomerAPIKey());

				if(netResponse2!=null){

					if(netResponse2.getRespCode() == 0){

						JsonParser parser = new JsonParser();
						JsonElement jsonElement = parser.parse(netResponse2.getRespData());

						Gson gson = new Gson();
						StandardResponse standardResponse = gson.fromJson(jsonElement, StandardResponse.class);

						if(standardResponse!=null) {

							if(standardResponse.getStatus().equals("OK")){

								if(standardResponse.getBody()!=null){

									// The new token comes from the token field of the response
									// body; a non-zero code, a status other than OK, or a null
									// body each lead to FAILED.
									SharedData.storeAUTHToken(standardResponse.getBody().getAsJsonObject().get("token").getAsString());
									return "REFRESH_FUNCTION";
								}

							}

						}
					}
				}
			} else
				return "PASSED";

		}

		return "FAILED";
	}

	// general net calls like POST, GET
	public NetResponse checkTokenExpiry(String url, LinkedHashMap<String, String> params, LinkedHashMap<String, String> headers, String NETWORK_CALL) {
		//default response
		NetResponse netResponse = null;
		// Only HTTP_POST and HTTP_GET send a request. Any other NETWORK_CALL leaves the response
		// null, which refreshToken reports as FAILED, and a null NETWORK_CALL throws
		// NullPointerException at the switch.
		NetCommunication netCommunication = new NetCommunication();

		switch (NETWORK_CALL) {
			case "HTTP_POST":
				netResponse = netCommunication.httpPost(url, params, headers);
				break;

			case "HTTP_GET":
				netResponse = netCommunication.httpGet(url, params, headers);
				break;

		}

		// With REFRESH_COUNT 2 and a server that keeps answering 403: the first call drops it to 1
		// and retries, the second drops it to 0 and retries, and the third skips the check and
		// returns the 403 response itself.
		if (NetworkConstants.REFRESH_COUNT > 0) {
			switch (refreshToken(netResponse)) {

				case "PASSED":
					return netResponse;

				case "FAILED":
					return null;

				case "REFRESH_FUNCTION":
					// Each retry is a recursive call that sends a new request with the same
					// arguments.
					return checkTokenExpiry(url, params, headers, NETWORK_CALL);

			}
		}

		return netResponse;
	}

	// multi-part calls
	public NetResponse checkTokenExpiryForMultipart(String url, LinkedHashMap<String, String> params,
			LinkedHashMap<String, String> headers, String filePath, String fieldName, String mimeType) {

		// Single-file upload that uses the same refresh-and-retry rules as checkTokenExpiry.
		NetCommunication netCommunication = new NetCommunication();
		NetResponse netResponse = netCommunication.multipartRequest( url, params, headers, filePath, fieldName, mimeType );

		if(NetworkConstants.REFRESH_COUNT > 0){
			switch(refreshToken(netResponse)){

				case "PASSED":
					return netResponse;

				case "FAILED":
					return null;

				case "REFRESH_FUNCTION":
					return checkTokenExpiryForMultipart(url, params, headers, filePath, fieldName, mimeType);

			}
		}
		return netResponse;
	}

	//multi-part calls
	public NetResponse checkTokenExpiryForMultipartMultipleImage(String url, LinkedHashMap<String, String> params,
			LinkedHashMap<String, String> headers, ArrayList<String> imagesUris, String fileKey, ArrayList<String> fileTypes) {

		NetCommunication netCommunication = new NetCommunication();
		NetResponse netResponse = netCommunication.multipartRequestMultipleImages(url, params, headers, imagesUris, "file[]", fileTypes);

		if(NetworkConstants.REFRESH_COUNT > 0){
			switch(refreshToken(netResponse)){

				case "PASSED":
					return netResponse;

				case "FAILED":
					return null;

				case "REFRESH_FUNCTION":
					return checkTokenExpiryForMultipartMultipleImage(url, params, headers, imagesUris, "file[]", fileTypes);

			}
		}

		return netResponse;
	}

	//multi-part calls
	public NetResponse checkTokenExpiryForWarrantyMultipartMultipleImage(String url, LinkedHashMap<String, String> params,
			LinkedHashMap<String, String> headers, ArrayList<String> imagesUris, ArrayList<String> fileKeys, ArrayList<String> fileTypesApiKey) {

		NetCommunication netCommunication = new NetCommunication();
		NetResponse netResponse = netCommunication.multipartImageRequestMultipleImages(url, params, headers, imagesUris, fileKeys, fileTypesApiKey);

		if(NetworkConstants.REFRESH_COUNT > 0){
			switch(refreshToken(netResponse)){

				case "PASSED":
					return netResponse;

				case "FAILED":
					return null;

				case "REFRESH_FUNCTION":
					return checkTokenExpiryForWarrantyMultipartMultipleImage(url, params, headers, imagesUris, fileKeys, fileTypesApiKey);

			}
		}

		return netResponse;
	}

	//multi-part calls
	public NetResponse multipartRequestMultipleImagesCustomScan(String url,LinkedHashMap<String,String> params, LinkedHashMap<String,String> headers,
			ArrayList<String>imagesUris, ArrayList<String>ImagesKeys, ArrayList<String>CustomScanRotationKeys) {

		NetCommunication netCommunication = new NetCommunication();

		// Same pattern again, for the custom-scan upload of several images.
		NetResponse netResponse = netCommunication.multipartRequestMultipleImagesCustomScan(url,params, headers, imagesUris,ImagesKeys,CustomScanRotationKeys);

		if(NetworkConstants.REFRESH_COUNT > 0){
			switch(refreshToken(netResponse)){

				case "PASSED":
					return netResponse;

				case "FAILED":
					return null;

				case "REFRESH_FUNCTION":
					return multipartRequestMultipleImagesCustomScan(url, params, headers, imagesUris, ImagesKeys, CustomScanRotationKeys);

			}
		}

		return netResponse;

	}
}
