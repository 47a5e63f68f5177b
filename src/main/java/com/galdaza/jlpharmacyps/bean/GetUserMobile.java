package com.galdaza.jlpharmacyps.bean;

/**
 * The courier's phone number.
 */
public class GetUserMobile {

    private int status;
    private String mes;
    private String mobile;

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

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}
