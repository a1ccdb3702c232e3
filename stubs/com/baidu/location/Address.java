// Stand-in for the map SDK's location address: the address of a fix, from the device setting.
package com.baidu.location;

public final class Address {
    public final String address;

    Address(String address) {
        this.address = address;
    }
}
