/*
 * Holds one group of brand entries as a list of SortModel objects, which Gson fills from the
 * server's result array.
 */
package com.minelio.brand;

import java.util.ArrayList;

public class BrandDetail {

    private ArrayList<SortModel> webBrandDetailList;

    public ArrayList<SortModel> getWebBrandDetailList() {
        return webBrandDetailList;
    }

    public void setWebBrandDetailList(ArrayList<SortModel> webBrandDetailList) {
        this.webBrandDetailList = webBrandDetailList;
    }
}
