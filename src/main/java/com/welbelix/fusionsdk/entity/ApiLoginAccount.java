/*
 * Pairs a logged-in user's id with the channel's extra login values, such as the sid that the UC
 * tests read. The map is kept as passed in.
 */
package com.welbelix.fusionsdk.entity;

import java.util.Map;

public class ApiLoginAccount {

    private final String uid;
    private final Map<String, String> params;

    public ApiLoginAccount(String uid, Map<String, String> params) {
        this.uid = uid;
        this.params = params;
    }

    public String getUid() {
        return uid;
    }

    public Map<String, String> getParams() {
        return params;
    }
}
