package com.galdaza.jlpharmacyps.bean;

/**
 * A sent text-message code: obj is sent back with the code to check it.
 */
public class SendMobileCodeToShopAdmin extends DefaultBean {

    private int obj;

    public int getObj() {
        return obj;
    }

    public void setObj(int obj) {
        this.obj = obj;
    }
}
