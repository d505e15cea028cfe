/*
 * Mutable holder handed to Callback.onResult, with every field null or zero until set;
 * StatusCallback switches on type and then value, so both must be non-null before delivery.
 */
package com.belrevo.translate;

public class BleDevice {
    private String address = null;
    private String name = null;
    private int rssi = 0;
    /**
     * Selects the StatusCallback branch ("s", "l" or "t"); value refines it, e.g. "-1" or "0"
     * under "l".
     */
    private String type = null;
    private String value = null;

    public String getAddress() {
        return address;
    }

    public void setRssi(int rssi) {
        this.rssi = rssi;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getRssi() {
        return rssi;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
