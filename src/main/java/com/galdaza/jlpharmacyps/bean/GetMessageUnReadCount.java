package com.galdaza.jlpharmacyps.bean;

/**
 * res is the number of unread messages.
 */
public class GetMessageUnReadCount extends DefaultBean {

    private int res;

    public int getRes() {
        return res;
    }

    public void setRes(int res) {
        this.res = res;
    }
}
