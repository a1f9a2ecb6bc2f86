package com.aldalia.RXChanges.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Target and achievement of one month. Serializable so the list can travel in the
 * "target_list" Intent extra. IsCurrent is "1" for the current month.
 */
public class SalesManTableResponse implements Serializable {
    @SerializedName("Month")
    @Expose
    private int month;
    @SerializedName("TargetAMT")
    @Expose
    private float targetAMT;
    @SerializedName("AchAMt")
    @Expose
    private float achAMt;
    @SerializedName("Growth")
    @Expose
    private float growth;
    @SerializedName("IsCurrent")
    @Expose
    private String isCurrent;

    public int getMonth() {
        return month;
    }

    public float getTargetAMT() {
        return targetAMT;
    }

    public float getAchAMt() {
        return achAMt;
    }

    public float getGrowth() {
        return growth;
    }

    public void setGrowth(float growth) {
        this.growth = growth;
    }

    public String getIsCurrent() {
        return isCurrent;
    }
}
