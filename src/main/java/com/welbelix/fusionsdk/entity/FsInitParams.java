/*
 * Carries the settings the game saves through UsLocalSaveHelper: an API key, read by
 * MkUtil.getFusionSDKApiKey, and a channel-param map that callers fill in place through
 * getSdkParams.
 */
package com.welbelix.fusionsdk.entity;

import java.util.HashMap;
import java.util.Map;

public class FsInitParams {

    private String apiKey;
    /** The channel's own params, such as game_id. */
    private final Map<String, String> sdkParams = new HashMap<>();

    public String getApiKey() {
        return apiKey;
    }

    public void setApiKey(String apiKey) {
        this.apiKey = apiKey;
    }

    public Map<String, String> getSdkParams() {
        return sdkParams;
    }
}
