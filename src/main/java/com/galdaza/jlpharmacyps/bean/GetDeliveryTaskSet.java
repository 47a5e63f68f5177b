/*
 * Holds an int status, a String mes and one nested GetDeliveryTaskSetRes with four int settings,
 * and each getter returns the field as last set. res stays null until setRes is called, so a
 * reader must check it before use, while unset ints read 0.
 */
package com.galdaza.jlpharmacyps.bean;

public class GetDeliveryTaskSet {

    private int status;
    private String mes;
    private GetDeliveryTaskSetRes res;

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

    public GetDeliveryTaskSetRes getRes() {
        return res;
    }

    public void setRes(GetDeliveryTaskSetRes res) {
        this.res = res;
    }

    public static class GetDeliveryTaskSetRes {

        /**
         * All four values are ints with no range checks, so a missing value and an explicit 0 look
         * the same to a reader.
         */
        private int TDMS;
        private int TDZD;
        private int YXTJ;
        private int JTGJ;

        public int getTDMS() {
            return TDMS;
        }

        public void setTDMS(int TDMS) {
            this.TDMS = TDMS;
        }

        public int getTDZD() {
            return TDZD;
        }

        public void setTDZD(int TDZD) {
            this.TDZD = TDZD;
        }

        public int getYXTJ() {
            return YXTJ;
        }

        public void setYXTJ(int YXTJ) {
            this.YXTJ = YXTJ;
        }

        public int getJTGJ() {
            return JTGJ;
        }

        public void setJTGJ(int JTGJ) {
            this.JTGJ = JTGJ;
        }
    }
}
