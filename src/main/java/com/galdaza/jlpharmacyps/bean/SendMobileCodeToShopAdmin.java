package com.galdaza.jlpharmacyps.bean;

/**
 * A sent text-message code: obj is sent back with the code to check it.
 */
public class SendMobileCodeToShopAdmin {

    private int status;
    private String mes;
    private int obj;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMes() {
        return mes;
    }

    public void setMes(String mes) {
        this.mes = mes;
    }

    public int getObj() {
        return obj;
    }

    public void setObj(int obj) {
        this.obj = obj;
    }
}
