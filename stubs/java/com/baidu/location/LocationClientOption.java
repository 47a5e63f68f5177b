/*
 * Stand-in for the Baidu location SDK (a device service, not served by any registry): see README.
 * Only the scan span changes what LocationClient does; Android gives the fix as it is.
 */
package com.baidu.location;

public class LocationClientOption {

    private int scanSpan;

    public void setOpenGps(boolean openGps) {
    }

    public void setCoorType(String coorType) {
    }

    public void setAddrType(String addrType) {
    }

    public void setIsNeedAddress(boolean isNeedAddress) {
    }

    /**
     * Milliseconds between fixes; 0 asks for a single fix.
     */
    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public int getScanSpan() {
        return scanSpan;
    }
}
