/*
 * Pairs a numeric error code with its description; failed facial match results carry one.
 */
package com.norrilin.acuantcommon.model;

public class Error {
    public int errorCode;
    public String errorDescription;

    public Error(int errorCode, String errorDescription) {
        this.errorCode = errorCode;
        this.errorDescription = errorDescription;
    }
}
