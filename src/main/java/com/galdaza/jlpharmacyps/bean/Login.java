package com.galdaza.jlpharmacyps.bean;

/**
 * A signed-in courier in res; needBind is 1 while no phone is bound.
 */
public class Login extends DefaultBean {

    private LoginRes res;

    public LoginRes getRes() {
        return res;
    }

    public void setRes(LoginRes res) {
        this.res = res;
    }

    /**
     * The new session's token and the courier's name and face.
     */
    public static class LoginRes {

        private String token;
        private String name;
        private String faceurl;
        private int needBind;

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getFaceurl() {
            return faceurl;
        }

        public void setFaceurl(String faceurl) {
            this.faceurl = faceurl;
        }

        public int getNeedBind() {
            return needBind;
        }

        public void setNeedBind(int needBind) {
            this.needBind = needBind;
        }
    }
}
