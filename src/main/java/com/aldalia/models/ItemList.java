/*
 * Holds an item code with quantity, free and rate values as boxed Floats. Each field stays null
 * until its setter runs, so unboxing an unset getter result to float throws NullPointerException.
 */
package com.aldalia.models;

public class ItemList {
   private String code;
    private Float fqty;
    private Float ffree;
    private Float frate;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public Float getFqty() {
        return fqty;
    }

    public void setFqty(Float fqty) {
        this.fqty = fqty;
    }

    public Float getFfree() {
        return ffree;
    }

    public void setFfree(Float ffree) {
        this.ffree = ffree;
    }

    public Float getFrate() {
        return frate;
    }

    public void setFrate(Float frate) {
        this.frate = frate;
    }
}
