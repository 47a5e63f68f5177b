/*
 * Holds one page of messages in res, plus DefaultBean's status and message. Each message has a
 * title, content, time as text and a read flag.
 */
package com.galdaza.jlpharmacyps.bean;

import java.util.List;

/**
 * One page of the courier's messages.
 */
public class GetMessageList extends DefaultBean {

    private List<GetMessageListRes> res;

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
        /**
         * The time is kept as the server's text and not parsed.
         */
        private String Time;
        /**
         * An int rather than a boolean, so test it against 1. A reply without this key leaves it
         * at 0, which counts as unread.
         */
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
