package com.galdaza.jlpharmacyps.bean;

/**
 * The address of the task's payment QR code picture.
 */
public class TaskGetPayQrCode extends DefaultBean {

    private String imgSrc;

    public String getImgSrc() {
        return imgSrc;
    }

    public void setImgSrc(String imgSrc) {
        this.imgSrc = imgSrc;
    }
}
