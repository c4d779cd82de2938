// Stand-in for the AMap search SDK (its served jar asks AMap's servers), computing from a local place list: the address found for a point (fields left blank where unknown).
package com.amap.api.services.geocoder;

public class RegeocodeAddress {
    private final String country, province, city, cityCode, district, adCode, formatAddress;
    private final StreetNumber streetNumber;

    public RegeocodeAddress(String country, String province, String city, String cityCode, String district, String adCode,
                            String formatAddress, StreetNumber streetNumber) {
        this.country = country;
        this.province = province;
        this.city = city;
        this.cityCode = cityCode;
        this.district = district;
        this.adCode = adCode;
        this.formatAddress = formatAddress;
        this.streetNumber = streetNumber;
    }

    public String getCountry() { return country; }
    public String getProvince() { return province; }
    public String getCity() { return city; }
    public String getCityCode() { return cityCode; }
    public String getDistrict() { return district; }
    public String getAdCode() { return adCode; }
    public String getFormatAddress() { return formatAddress; }
    public StreetNumber getStreetNumber() { return streetNumber; }
}
