package com.aldalia;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The answer of the version check call (eLiveOrder/VersionCheckNewV2): the call's status and the
 * latest version of the app.
 */
public class VersionModel {
    @SerializedName("Status")
    @Expose
    private String Status;
    @SerializedName("Version")
    @Expose
    private String Version;

    public String getStatus() {
        return Status;
    }

    public String getVersion() {
        return Version;
    }
}
