package com.galdaza.jlpharmacyps.bean;

/**
 * res is the number of unread messages.
 */
public class GetMessageUnReadCount {

    private int status;
    private String mes;
    private int res;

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

    public int getRes() {
        return res;
    }

    public void setRes(int res) {
        this.res = res;
    }
}
