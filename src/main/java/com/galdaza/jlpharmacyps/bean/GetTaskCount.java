/*
 * Carries an int status, a String mes and a GetTaskCountRes of three int counts, dqh, psz and
 * total. The setters keep whatever they are given, so nothing here ties total to the other two
 * counts or keeps any count non-negative, and a reader that needs that must check it itself.
 */
package com.galdaza.jlpharmacyps.bean;

public class GetTaskCount {

    private int status;
    private String mes;
    private GetTaskCountRes res;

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

    public GetTaskCountRes getRes() {
        return res;
    }

    public void setRes(GetTaskCountRes res) {
        this.res = res;
    }

    public static class GetTaskCountRes {

        private int dqh;
        private int psz;
        private int total;

        public int getDqh() {
            return dqh;
        }

        public void setDqh(int dqh) {
            this.dqh = dqh;
        }

        public int getPsz() {
            return psz;
        }

        public void setPsz(int psz) {
            this.psz = psz;
        }

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }
    }
}
