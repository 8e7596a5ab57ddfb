package com.norrilin.acuantcommon.helper;

import android.util.Base64;

import com.norrilin.acuantcommon.model.Credential;

public class CredentialHelper {
    /** The HTTP Basic Authorization value for the credential's user name and password. */
    public static String getNorrilinAuthHeader(Credential credential) {
        String userPass = credential.username + ":" + credential.password;
        // NO_WRAP keeps the Base64 text on one line, as a header value needs.
        return "Basic " + Base64.encodeToString(userPass.getBytes(), Base64.NO_WRAP);
    }
}
