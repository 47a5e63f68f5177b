/*
 * Holds a page of comments in res, plus the status and message inherited from DefaultBean. Each
 * entry holds the commenter's name and face address, the text, two float ratings and the date as
 * text.
 */
package com.galdaza.jlpharmacyps.bean;

import java.util.List;

/**
 * One page of the comments on the courier.
 */
public class GetCommentList extends DefaultBean {

    /**
     * Left null when the reply carries no list, so check status and null before reading it.
     */
    private List<GetCommentListRes> res;

    public List<GetCommentListRes> getRes() {
        return res;
    }

    public void setRes(List<GetCommentListRes> res) {
        this.res = res;
    }

    /**
     * A customer's comment with its two ratings (0 to 5).
     */
    public static class GetCommentListRes {

        private String UserName;
        private String UserFace;
        private String Content;
        /**
         * Floats, so fractional ratings such as 4.5 are kept as sent.
         */
        private float Fuwutaidu;
        private float Peisongshixiao;
        /**
         * Kept as the server's text and not parsed into a date.
         */
        private String AddDate;

        public String getUserName() {
            return UserName;
        }

        public void setUserName(String userName) {
            UserName = userName;
        }

        public String getUserFace() {
            return UserFace;
        }

        public void setUserFace(String userFace) {
            UserFace = userFace;
        }

        public String getContent() {
            return Content;
        }

        public void setContent(String content) {
            Content = content;
        }

        public float getFuwutaidu() {
            return Fuwutaidu;
        }

        public void setFuwutaidu(float fuwutaidu) {
            Fuwutaidu = fuwutaidu;
        }

        public float getPeisongshixiao() {
            return Peisongshixiao;
        }

        public void setPeisongshixiao(float peisongshixiao) {
            Peisongshixiao = peisongshixiao;
        }

        public String getAddDate() {
            return AddDate;
        }

        public void setAddDate(String addDate) {
            AddDate = addDate;
        }
    }
}
