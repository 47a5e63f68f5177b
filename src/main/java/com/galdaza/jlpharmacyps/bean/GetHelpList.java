/*
 * Holds the help pages in res, plus DefaultBean's status and message. Each entry has a title to
 * show and an address to open.
 */
package com.galdaza.jlpharmacyps.bean;

import java.util.List;

/**
 * The help pages.
 */
public class GetHelpList extends DefaultBean {

    private List<GetHelpListRes> res;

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
        /**
         * Kept as text and not checked here.
         */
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
