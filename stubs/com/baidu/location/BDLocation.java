// Plain stand-in for the location SDK's BDLocation: a holder for a latitude and longitude and,
// when the device's geocoder knows it, the address; each address part it doesn't know is "".
package com.baidu.location;

public class BDLocation {
    private double latitude;
    private double longitude;
    private String province = "", city = "", district = "", street = "", streetNumber = "", addrStr = "";

    public BDLocation() {
    }

    /** Fills the address fields: province, city, district, street, street number, full address. */
    public void setAddress(String province, String city, String district, String street, String streetNumber, String addrStr) {
        this.province = known(province);
        this.city = known(city);
        this.district = known(district);
        this.street = known(street);
        this.streetNumber = known(streetNumber);
        this.addrStr = known(addrStr);
    }

    private static String known(String part) {
        return part == null ? "" : part;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getStreet() {
        return street;
    }

    public String getStreetNumber() {
        return streetNumber;
    }

    public String getLocationDescribe() {
        return "";
    }

    public String getAddrStr() {
        return addrStr;
    }

    public String getBuildingName() {
        return "";
    }
}
