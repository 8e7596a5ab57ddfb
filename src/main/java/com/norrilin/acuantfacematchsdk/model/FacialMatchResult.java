/*
 * Turns a face-match JSON reply into an object with public fields. Score, IsMatch and
 * TransactionId are each copied only when their key is present. Text that is not valid JSON gives
 * null. A value of the wrong type stops parsing, and the fields already set are kept.
 */
package com.norrilin.acuantfacematchsdk.model;

import org.json.JSONException;
import org.json.JSONObject;

public class FacialMatchResult {
    public String transactionId;
    public int score;
    /**
     * Boxed, so a reply without IsMatch leaves it null, which differs from false.
     */
    public Boolean isMatch;
    public com.norrilin.acuantcommon.model.Error error;

    public static FacialMatchResult initWithJSONString(String jsonString) {
        FacialMatchResult facialMatchResult = null;

        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            facialMatchResult = new FacialMatchResult();

            if (jsonObject.has("Score"))
                facialMatchResult.score = jsonObject.getInt("Score");
            if (jsonObject.has("IsMatch"))
                facialMatchResult.isMatch = jsonObject.getBoolean("IsMatch");
            if (jsonObject.has("TransactionId"))
                facialMatchResult.transactionId = jsonObject.getString("TransactionId");

        } catch (JSONException e) {

        }
        return facialMatchResult;
    }
}
