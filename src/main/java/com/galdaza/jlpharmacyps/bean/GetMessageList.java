package com.galdaza.jlpharmacyps.bean;

import java.util.List;

/**
 * One page of the courier's messages.
 */
public class GetMessageList {

    private int status;
    private String mes;
    private List<GetMessageListRes> res;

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

    public List<GetMessageListRes> getRes() {
        return res;
    }

    public void setRes(List<GetMessageListRes> res) {
        this.res = res;
    }

    /**
     * A message; IsRead is 1 once read.
     */
    public static class GetMessageListRes {

        private String Title;
        private String Content;
        private String Time;
        private int IsRead;

        public String getTitle() {
            return Title;
        }

        public void setTitle(String title) {
            Title = title;
        }

        public String getContent() {
            return Content;
        }

        public void setContent(String content) {
            Content = content;
        }

        public String getTime() {
            return Time;
        }

        public void setTime(String time) {
            Time = time;
        }

        public int getIsRead() {
            return IsRead;
        }

        public void setIsRead(int isRead) {
            IsRead = isRead;
        }
    }
}
