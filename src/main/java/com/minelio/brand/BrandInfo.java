/*
 * Top-level Gson target for the brand list response; its result field receives the BrandDetail
 * groups.
 */
package com.minelio.brand;

import java.util.ArrayList;

public class BrandInfo {

    private ArrayList<BrandDetail> result;

    public ArrayList<BrandDetail> getResult() {
        return result;
    }

    public void setResult(ArrayList<BrandDetail> result) {
        this.result = result;
    }
}
