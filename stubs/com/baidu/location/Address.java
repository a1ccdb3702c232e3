// Stand-in for the map SDK's location address: the address parts of a fix, from the device setting.
package com.baidu.location;

public final class Address {
    public final String address;
    public final String city;
    public final String district;
    public final String street;

    Address(String address, String city, String district, String street) {
        this.address = address;
        this.city = city;
        this.district = district;
        this.street = street;
    }
}
