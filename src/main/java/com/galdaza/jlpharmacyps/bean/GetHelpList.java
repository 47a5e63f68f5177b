package com.galdaza.jlpharmacyps.bean;

import java.util.List;

/**
 * The help pages.
 */
public class GetHelpList {

    private int status;
    private String mes;
    private List<GetHelpListRes> res;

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

    public List<GetHelpListRes> getRes() {
        return res;
    }

    public void setRes(List<GetHelpListRes> res) {
        this.res = res;
    }

    /**
     * A help page's title and address.
     */
    public static class GetHelpListRes {

        private String Title;
        private String Link;

        public String getTitle() {
            return Title;
        }

        public void setTitle(String title) {
            Title = title;
        }

        public String getLink() {
            return Link;
        }

        public void setLink(String link) {
            Link = link;
        }
    }
}
