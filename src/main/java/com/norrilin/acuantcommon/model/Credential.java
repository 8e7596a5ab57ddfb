package com.norrilin.acuantcommon.model;

/**
 * The one credential that the web service calls use; null until init is called.
 */
public class Credential {
    private static Credential credential = null;

    public String username;
    public String password;
    public String subscription;
    public Endpoints endpoints;

    public static void init(String username, String password, String subscription, Endpoints endpoints) {
        Credential c = new Credential();
        c.username = username;
        c.password = password;
        c.subscription = subscription;
        c.endpoints = endpoints;
        // Replaces any earlier credential; objects already returned by get keep their old values.
        credential = c;
    }

    public static Credential get() {
        return credential;
    }
}
