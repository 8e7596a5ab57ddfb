/*
 * Sends two face bitmaps to a face-match web service on a background thread and passes the outcome
 * to a listener on the main thread. doInBackground builds an authenticated JSON POST from the
 * shared Credential and records the HTTP status and text in two fields. onPostExecute reads those
 * fields and then either parses a FacialMatchResult or builds one that carries an error. Those
 * fields are the only state shared between the two phases, and AsyncTask's
 * background-then-callback order keeps them consistent.
 */
package com.norrilin.acuantfacematchsdk.service;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Base64;

import com.norrilin.acuantcommon.helper.CredentialHelper;
import com.norrilin.acuantcommon.model.Credential;
import com.norrilin.acuantfacematchsdk.model.FacialMatchData;
import com.norrilin.acuantfacematchsdk.model.FacialMatchResult;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class FacialMatchWS extends AsyncTask {

    /**
     * Milliseconds, used for both the connect and the read timeout, so each phase may wait up to a
     * minute.
     */
    public static final int WEBSERVICES_TIMEOUT = 60000;

    FacialMatchListener listener;
    FacialMatchData facialData;

    /**
     * Holds the body on a 200 reply, the HTTP status message for other replies, or the exception
     * message after a failure.
     */
    private String responseText = null;
    /**
     * -1 means no complete HTTP reply was received. It is -1 when connecting, writing or reading
     * throws, so the listener gets an error result.
     */
    private int responseCode = -1;

    /**
     * Neither argument is checked here; a null listener means the result is dropped.
     */
    public FacialMatchWS(FacialMatchData data, FacialMatchListener l) {
        facialData = data;
        listener = l;
    }

    @Override
    protected String doInBackground(Object[] objects) {
        try {

            Credential credential = Credential.get();

            URL url = new URL(String.format("%s/facematch", credential.endpoints.getFrmEndpoint()));
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();

            // The inner try makes disconnect run even when the request throws; the outer catch
            // then records the failure.
            try {
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);

                String encoded = CredentialHelper.getNorrilinAuthHeader(credential);

                conn.setRequestProperty("Authorization", encoded);
                conn.setRequestProperty("Cache-Control", "no-cache");
                // addRequestProperty keeps the earlier value, so both no-cache and max-age=0 are
                // sent.
                conn.addRequestProperty("Cache-Control", "max-age=0");
                conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
                conn.setRequestProperty("Accept", "application/json; charset=utf-8");

                conn.setUseCaches (false);
                conn.setReadTimeout(WEBSERVICES_TIMEOUT);
                conn.setConnectTimeout(WEBSERVICES_TIMEOUT);

                OutputStream outputStream = conn.getOutputStream();

                // Without a subscription nothing is written, so the POST goes out with an empty
                // body.
                if (credential.subscription != null) {
                    JSONObject settingJSONObject = new JSONObject();
                    settingJSONObject.put("SubscriptionId", credential.subscription);

                    JSONObject dataJSONObject = new JSONObject();

                    ByteArrayOutputStream streamOne = new ByteArrayOutputStream();
                    // Each bitmap is JPEG-compressed at quality 80 and then Base64-encoded with
                    // NO_WRAP, so no line breaks appear inside the JSON string.
                    facialData.faceImageOne.compress(Bitmap.CompressFormat.JPEG, 80, streamOne);
                    String imgOneData = Base64.encodeToString(streamOne.toByteArray(), Base64.NO_WRAP);

                    ByteArrayOutputStream streamTwo = new ByteArrayOutputStream();
                    facialData.faceImageTwo.compress(Bitmap.CompressFormat.JPEG, 80, streamTwo);
                    String imgTwoData = Base64.encodeToString(streamTwo.toByteArray(), Base64.NO_WRAP);

                    dataJSONObject.put("ImageOne", imgOneData);
                    dataJSONObject.put("ImageTwo", imgTwoData);

                    // The body has the shape
                    // {"Data":{"ImageOne":..,"ImageTwo":..},"Settings":{"SubscriptionId":..}}.
                    JSONObject json = new JSONObject();
                    json.put("Data", dataJSONObject);
                    json.put("Settings", settingJSONObject);

                    byte[] dataBytes = json.toString().getBytes();

                    outputStream.write(dataBytes, 0, dataBytes.length);
                    outputStream.flush();
                }

                responseCode = conn.getResponseCode();
                // The status message is kept so that replies other than 200 still have text for
                // the error description.
                responseText = conn.getResponseMessage();

                // Only a 200 body is read; any other code, including other 2xx codes, takes the
                // error path in onPostExecute.
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    StringBuffer response = new StringBuffer();

                    String output;
                    // readLine drops line terminators, so a multi-line body is joined into one
                    // string, which still parses as JSON.
                    while ((output = in.readLine()) != null) {
                        response.append(output);
                    }

                    in.close();
                    responseText = response.toString();
                }
            } finally {
                conn.disconnect();
            }
        } catch (Exception e) {
            // A failure after a 200 status, such as a body cut short, must not read as success.
            responseCode = -1;
            responseText = e.getMessage();
        }
        // The return value is unused; results travel through the responseCode and responseText
        // fields.
        return null;
    }

    @Override
    protected void onPostExecute(Object o) {
        super.onPostExecute(o);

        if (this.listener != null) {
            if (responseCode == HttpURLConnection.HTTP_OK) {
                // If the body is not valid JSON, the parser returns null and the listener receives
                // that null.
                FacialMatchResult facialResult = FacialMatchResult.initWithJSONString(responseText);
                this.listener.facialMatchFinished(facialResult);
            } else {
                FacialMatchResult facialResult = new FacialMatchResult();
                com.norrilin.acuantcommon.model.Error error = new com.norrilin.acuantcommon.model.Error(-17, "Could not process facial match");
                // For example, status 404 with the message "Not Found" gives "404:Not Found", and
                // a thrown exception gives "-1:" followed by its message.
                error.errorDescription = responseCode + ":" + responseText;
                facialResult.error = error;

                this.listener.facialMatchFinished(facialResult);
            }
        }
    }
}
