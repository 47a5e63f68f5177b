/*
 * Holds a list of tasks in summary form: an int status, a String mes and a List of GetTaskListRes
 * rows. Each row carries the TaskID, price, status name, time text, the send name, address, phone
 * and distance, the receive address and distance, IsCOD and a button text. Values go in through
 * the setters and come out through the getters unchanged. GetTaskRecommendList has its own nested
 * type with the same twelve fields, so a change to one row type does not carry over to the other.
 */
package com.galdaza.jlpharmacyps.bean;

import java.util.List;

public class GetTaskList {

    private int status;
    private String mes;
    /**
     * res is null until setRes runs, and an empty list is a separate case, so a caller must handle
     * both before indexing. The list reference is stored and returned as it is, not copied.
     */
    private List<GetTaskListRes> res;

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

    public List<GetTaskListRes> getRes() {
        return res;
    }

    public void setRes(List<GetTaskListRes> res) {
        this.res = res;
    }

    public static class GetTaskListRes {

        private int TaskID;
        private String OrderPrice;
        private String StatusName;
        /**
         * TimeInfo is text, not a date type, so sorting rows by it compares strings.
         */
        private String TimeInfo;
        private String SendName;
        private String SendAddress;
        private String SendPhone;
        private String SendDistance;
        private String ReceiveAddress;
        private String ReceiveDistance;
        /**
         * IsCOD is kept as an int, so values other than 0 and 1 are stored unchanged.
         */
        private int IsCOD;
        /**
         * ButtonText is set per row on its own, and nothing here derives it from StatusName, so
         * the two can disagree if they are set that way.
         */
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
