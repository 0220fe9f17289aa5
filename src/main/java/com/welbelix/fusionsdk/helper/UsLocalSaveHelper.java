/*
 * Keeps one FsInitParams in a process-wide instance, in memory only. getUsInitParams returns null
 * until setUsInitParams runs; before then, BaseAdapter.getSdkParam and MkUtil.getFusionSDKApiKey
 * throw NullPointerException.
 */
package com.welbelix.fusionsdk.helper;

import com.welbelix.fusionsdk.entity.FsInitParams;

/**
 * Holds the init params that the game saved, in memory.
 */
public final class UsLocalSaveHelper {

    private static final UsLocalSaveHelper INSTANCE = new UsLocalSaveHelper();
    private FsInitParams usInitParams;

    public static UsLocalSaveHelper getInstance() {
        return INSTANCE;
    }

    public FsInitParams getUsInitParams() {
        return usInitParams;
    }

    public void setUsInitParams(FsInitParams usInitParams) {
        this.usInitParams = usInitParams;
    }
}
