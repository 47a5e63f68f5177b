/*
 * Holds the courier's phone number as text in mobile, plus DefaultBean's status and message.
 */
package com.galdaza.jlpharmacyps.bean;

/**
 * The courier's phone number.
 */
public class GetUserMobile extends DefaultBean {

    private String mobile;

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}
