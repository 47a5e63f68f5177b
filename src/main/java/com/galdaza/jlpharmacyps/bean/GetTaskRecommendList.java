/*
 * Holds a list of task rows in the same envelope form: an int status, a String mes and a List of
 * TaskRecommendListRes rows. The row type has the same twelve fields and accessors as
 * GetTaskListRes but is a separate class, so code that takes one type cannot be handed the other
 * without copying the fields one by one. Nothing here filters, sorts or ranks the rows, and their
 * order is the order of the list passed to setRes.
 */
package com.galdaza.jlpharmacyps.bean;

import java.util.List;

public class GetTaskRecommendList {

    private int status;
    private String mes;
    /**
     * Null until setRes is called, and getRes returns the same list object, so edits made through
     * it change this object.
     */
    private List<TaskRecommendListRes> res;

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

    public List<TaskRecommendListRes> getRes() {
        return res;
    }

    public void setRes(List<TaskRecommendListRes> res) {
        this.res = res;
    }

    public static class TaskRecommendListRes {

        /**
         * TaskID is an int, so a row where it was never set reads 0, and a caller must check for
         * that before treating 0 as a real id.
         */
        private int TaskID;
        private String OrderPrice;
        private String StatusName;
        private String TimeInfo;
        private String SendName;
        private String SendAddress;
        private String SendPhone;
        /**
         * SendDistance and ReceiveDistance are strings, so any unit text in them stays, and a
         * numeric comparison needs a parse first.
         */
        private String SendDistance;
        private String ReceiveAddress;
        private String ReceiveDistance;
        /**
         * IsCOD is an int with no range check, so any integer that is set is kept.
         */
        private int IsCOD;
        private String ButtonText;

        public int getTaskID() {
            return TaskID;
        }

        public void setTaskID(int taskID) {
            TaskID = taskID;
        }

        public String getStatusName() {
            return StatusName;
        }

        public void setStatusName(String statusName) {
            StatusName = statusName;
        }

        public String getTimeInfo() {
            return TimeInfo;
        }

        public void setTimeInfo(String timeInfo) {
            TimeInfo = timeInfo;
        }

        public String getSendName() {
            return SendName;
        }

        public void setSendName(String sendName) {
            SendName = sendName;
        }

        public String getSendAddress() {
            return SendAddress;
        }

        public void setSendAddress(String sendAddress) {
            SendAddress = sendAddress;
        }

        public String getSendPhone() {
            return SendPhone;
        }

        public void setSendPhone(String sendPhone) {
            SendPhone = sendPhone;
        }

        public String getSendDistance() {
            return SendDistance;
        }

        public void setSendDistance(String sendDistance) {
            SendDistance = sendDistance;
        }

        public String getReceiveAddress() {
            return ReceiveAddress;
        }

        public void setReceiveAddress(String receiveAddress) {
            ReceiveAddress = receiveAddress;
        }

        public String getReceiveDistance() {
            return ReceiveDistance;
        }

        public void setReceiveDistance(String receiveDistance) {
            ReceiveDistance = receiveDistance;
        }

        public String getOrderPrice() {
            return OrderPrice;
        }

        public void setOrderPrice(String orderPrice) {
            OrderPrice = orderPrice;
        }

        public int getIsCOD() {
            return IsCOD;
        }

        public void setIsCOD(int isCOD) {
            IsCOD = isCOD;
        }

        public String getButtonText() {
            return ButtonText;
        }

        public void setButtonText(String buttonText) {
            ButtonText = buttonText;
        }
    }
}
