/*
 * Holds one location fix as plain strings: coordinates, the administrative parts of the address,
 * the full address and a readable description. Every field starts as an empty string, so a field
 * that is never set prints and returns as empty instead of null. LocationHelper fills all fields
 * from each fix and hands the object to the SdkContext, and toString gives the text it logs.
 */
package com.lanravex.mmsdk.utils.location;

public class LocationInfo {

    /**
     * 经度
     */
    private String longitude = "";
    /**
     * 纬度
     */
    private String latitude = "";
    /**
     * 国家名称
     */
    private String country = "";
    /**
     * 省份名称
     */
    private String province = "";
    /**
     * 城市名称
     */
    private String city = "";
    /**
     * 区县名称
     */
    private String district = "";
    /**
     * 大街名称
     */
    private String street = "";
    /**
     * 地址信息
     */
    private String addr = "";
    /**
     * 位置语义化信息
     */
    private String locationDescribe = "";

    public String getLongitude() {
        return longitude;
    }

    /**
     * Stored as given; a null argument replaces the empty default, and the same holds for every
     * setter here.
     */
    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    /**
     * Like longitude, set from a double turned into text, so callers must parse it back to do
     * arithmetic.
     */
    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getAddr() {
        return addr;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }

    public String getLocationDescribe() {
        return locationDescribe;
    }

    public void setLocationDescribe(String locationDescribe) {
        this.locationDescribe = locationDescribe;
    }

    /**
     * Builds one line of label and value pairs in field order, used in the location log message;
     * null fields print as the word null through string concatenation.
     */
    @Override
    public String toString() {
        return "[longitude"
                + longitude
                + ",latitude:"
                + latitude
                + ",country:"
                + country
                + ",province:"
                + province
                + ",city:"
                + city
                + ",district:"
                + district
                + ",street:"
                + street
                + ",addr:"
                + addr
                + ",locationDescribe:"
                + locationDescribe
               ;
    }
}
