/*
 * Collects reward-task search filters as strings: a price range code, three flags, page, size and
 * a list of provinces. The defaults are price range 0, empty flags, page 1 and size 20, and
 * initData restores them. Each click method toggles one flag between 1 and 0. priceRangeConvert
 * rewrites the numeric price code into a letter code in place, so after it runs getPriceRange no
 * longer returns the value setPriceRange stored.
 */
package com.cysato.sjxc.entity;

import java.util.ArrayList;

/**
 *
 * 赏金任务搜索
 */

public class RewardConditionsBean {

    private String priceRange="0";
    private String hasGpsFlag="";
    private String volitionFlag="";
    private String clueFlag="";
    private String page="1";
    private String size="20";
    private ArrayList<String> vehicleProvinces=new ArrayList<>();


    /**
     * Resets every field to the same values as the field initializers. The province list is
     * replaced with a new empty list, not cleared, so a list fetched earlier through
     * getVehicleProvinces keeps its old items.
     */
    public void initData() {
        priceRange = "0";
        hasGpsFlag = "";
        volitionFlag = "";
        clueFlag = "";
        page="1";
        size="20";
        vehicleProvinces=new ArrayList<>();
    }


    public String getPriceRange() {
        return priceRange;
    }

    public void setPriceRange(String priceRange) {
        this.priceRange = priceRange;
    }

    /**
     * Maps 0 to an empty string and 1 to 4 to the letters a to d, overwriting priceRange; for
     * example, 3 becomes c. Any other value, including null or an already converted letter, is
     * left unchanged, so a second call has no effect.
     */
    public void priceRangeConvert(){
        if ("0".equals(priceRange)){
            priceRange="";
        }else if ("1".equals(priceRange)){
            priceRange="a";
        } else if ("2".equals(priceRange)){
            priceRange="b";
        }else if ("3".equals(priceRange)){
            priceRange="c";
        }else if ("4".equals(priceRange)){
            priceRange="d";
        }
    }


    public String getHasGpsFlag() {
        return hasGpsFlag;
    }

    public void setHasGpsFlag(String hasGpsFlag) {
        this.hasGpsFlag = hasGpsFlag;
    }

    /**
     * An empty flag, as after construction, or a 0 flag becomes 1, and anything else becomes 0, so
     * the first click turns the filter on and later clicks alternate. A null flag matches neither
     * test and becomes 0.
     */
    public void clickHasGpsFlag(){
        if ("0".equals(hasGpsFlag)||"".equals(hasGpsFlag)){
            hasGpsFlag="1";
        }else{
            hasGpsFlag="0";
        }
    }



    public String getVolitionFlag() {
        return volitionFlag;
    }

    public void setVolitionFlag(String volitionFlag) {
        this.volitionFlag = volitionFlag;
    }

    /**
     * Same toggle rule as clickHasGpsFlag, applied to volitionFlag.
     */
    public void clickVolitionFlag(){
        if ("0".equals(volitionFlag)||"".equals(volitionFlag)){
            volitionFlag="1";
        }else{
            volitionFlag="0";
        }
    }


    public String getClueFlag() {
        return clueFlag;
    }

    public void setClueFlag(String clueFlag) {
        this.clueFlag = clueFlag;
    }

    /**
     * Same toggle rule as clickHasGpsFlag, applied to clueFlag.
     */
    public void clickClueFlag(){
        if ("0".equals(clueFlag)||"".equals(clueFlag)){
            clueFlag="1";
        }else{
            clueFlag="0";
        }
    }



    public ArrayList<String> getVehicleProvinces() {
        return vehicleProvinces;
    }

    /**
     * Stores the caller's list object itself, so later changes made through that reference show up
     * here.
     */
    public void setVehicleProvinces(ArrayList<String> vehicleProvinces) {
        this.vehicleProvinces = vehicleProvinces;
    }

    public String getPage() {
        return page;
    }

    public void setPage(String page) {
        this.page = page;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    /**
     * Joins every field, printing the province list with ArrayList's own format, for example
     * vehicleProvinces=[] for the default.
     */
    @Override
    public String toString() {
        return "priceRange=" + priceRange + "   hasGpsFlag=" + hasGpsFlag + "    volitionFlag=" + volitionFlag + "    clueFlag=" + clueFlag + "    vehicleProvinces=" + vehicleProvinces  + "    page=" + page + "    size=" + size;
    }

}
