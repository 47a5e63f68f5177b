package com.galdaza.jlpharmacyps.bean;

/**
 * The server's reply to the version check: its status and message.
 */
public class VersionAndroid {

    private int status;
    private String mes;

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
}
