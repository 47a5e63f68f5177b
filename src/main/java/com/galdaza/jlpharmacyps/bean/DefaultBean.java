package com.galdaza.jlpharmacyps.bean;

/**
 * A reply that carries only its status (0 is success) and the server's message.
 */
public class DefaultBean {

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
