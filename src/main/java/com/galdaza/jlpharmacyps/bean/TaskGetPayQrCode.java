package com.galdaza.jlpharmacyps.bean;

/**
 * The address of the task's payment QR code picture.
 */
public class TaskGetPayQrCode {

    private int status;
    private String mes;
    private String imgSrc;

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

    public String getImgSrc() {
        return imgSrc;
    }

    public void setImgSrc(String imgSrc) {
        this.imgSrc = imgSrc;
    }
}
