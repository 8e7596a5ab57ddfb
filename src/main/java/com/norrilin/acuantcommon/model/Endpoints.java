package com.norrilin.acuantcommon.model;

public class Endpoints {
    private final String frmEndpoint;

    /** frmEndpoint: the face-match service's base URL, without a trailing slash. */
    public Endpoints(String frmEndpoint) {
        // Stored as given, with no null or format check here.
        this.frmEndpoint = frmEndpoint;
    }

    public String getFrmEndpoint() {
        return frmEndpoint;
    }
}
