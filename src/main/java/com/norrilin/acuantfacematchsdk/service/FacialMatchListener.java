/*
 * Callback that gets each facial match's result, whether success or error.
 */
package com.norrilin.acuantfacematchsdk.service;

import com.norrilin.acuantfacematchsdk.model.FacialMatchResult;

public interface FacialMatchListener {
    void facialMatchFinished(FacialMatchResult result);
}
