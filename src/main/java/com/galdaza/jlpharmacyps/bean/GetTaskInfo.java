/*
 * Describes one task in detail: an int status and a String mes beside a single GetTaskInfoRes,
 * which nests a list of GetTaskInfoProductList entries, each with a Name, a Count and an ImgSrc.
 * Data goes in only through the setters and comes out through the getters, and no method computes,
 * converts or validates anything. Prices, dates, distances and the X and Y values are all kept as
 * text, so a caller that reads this object must parse and format them itself.
 */
package com.galdaza.jlpharmacyps.bean;

import java.util.List;

public class GetTaskInfo {

    /**
     * An unset status reads 0, and mes and res read null until they are set, so a reader must
     * null-check res before walking into it.
     */
    private int status;
    private String mes;
    private GetTaskInfoRes res;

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

    public GetTaskInfoRes getRes() {
        return res;
    }

    public void setRes(GetTaskInfoRes res) {
        this.res = res;
    }

    /**
     * One task in full: its order, both ends, the actions the server allows and its products.
     */
    public static class GetTaskInfoRes {

        private int TaskID;
        private String OrderNumber;
        /**
         * OrderPrice is text, not a number, so a value such as "12.50" comes back exactly as
         * stored, and any arithmetic needs the caller to parse it first.
         */
        private String OrderPrice;
        private String OrderDate;
        /**
         * IsCOD is an int rather than a boolean, so any integer that is set is kept as is.
         */
        private int IsCOD;
        private String StatusName;
        private String SendName;
        private String SendAddress;
        private String SendPhone;
        /**
         * SendDistance and ReceiveDistance are strings, so unit text or blank text passes through
         * untouched.
         */
        private String SendDistance;
        private String ReceiveName;
        private String ReceiveAddress;
        private String ReceivePhone;
        private String ReceiveDistance;
        /**
         * ReceiveX here, and ReceiveY, SendX and SendY further down, are strings. Java lets the
         * accessors below use SendX and SendY before their declarations, so moving these fields
         * changes nothing.
         */
        private String ReceiveX;

        public String getSendX() {
            return SendX;
        }

        public void setSendX(String sendX) {
            SendX = sendX;
        }

        public String getSendY() {
            return SendY;
        }

        public void setSendY(String sendY) {
            SendY = sendY;
        }

        private String ReceiveY;
        private String SendX;
        private String SendY;

        public String getReceiveDistance() {
            return ReceiveDistance;
        }

        public void setReceiveDistance(String receiveDistance) {
            ReceiveDistance = receiveDistance;
        }

        private String DeliveryInfo;
        /**
         * The six Has fields are ints, not booleans, so nothing limits them to 0 or 1, and a field
         * that was never set reads 0.
         */
        private int HasQH;
        private int HasSD;
        private int HasFH;
        private int HasQX;
        private int HasPay;
        private int HasFHQX;
        /**
         * ProductList stays null until setProductList is called, and null is a separate case from
         * an empty list, so a caller that iterates it must allow for both.
         */
        private List<GetTaskInfoProductList> ProductList;

        public int getTaskID() {
            return TaskID;
        }

        public void setTaskID(int taskID) {
            TaskID = taskID;
        }

        public String getOrderNumber() {
            return OrderNumber;
        }

        public void setOrderNumber(String orderNumber) {
            OrderNumber = orderNumber;
        }

        public String getOrderPrice() {
            return OrderPrice;
        }

        public void setOrderPrice(String orderPrice) {
            OrderPrice = orderPrice;
        }

        public String getOrderDate() {
            return OrderDate;
        }

        public void setOrderDate(String orderDate) {
            OrderDate = orderDate;
        }

        public int getIsCOD() {
            return IsCOD;
        }

        public void setIsCOD(int isCOD) {
            IsCOD = isCOD;
        }

        public String getStatusName() {
            return StatusName;
        }

        public void setStatusName(String statusName) {
            StatusName = statusName;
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

        public String getReceiveName() {
            return ReceiveName;
        }

        public void setReceiveName(String receiveName) {
            ReceiveName = receiveName;
        }

        public String getReceiveAddress() {
            return ReceiveAddress;
        }

        public void setReceiveAddress(String receiveAddress) {
            ReceiveAddress = receiveAddress;
        }

        public String getReceivePhone() {
            return ReceivePhone;
        }

        public void setReceivePhone(String receivePhone) {
            ReceivePhone = receivePhone;
        }

        public String getReceiveX() {
            return ReceiveX;
        }

        public void setReceiveX(String receiveX) {
            ReceiveX = receiveX;
        }

        public String getReceiveY() {
            return ReceiveY;
        }

        public void setReceiveY(String receiveY) {
            ReceiveY = receiveY;
        }

        public String getDeliveryInfo() {
            return DeliveryInfo;
        }

        public void setDeliveryInfo(String deliveryInfo) {
            DeliveryInfo = deliveryInfo;
        }

        public int getHasQH() {
            return HasQH;
        }

        public void setHasQH(int hasQH) {
            HasQH = hasQH;
        }

        public int getHasSD() {
            return HasSD;
        }

        public void setHasSD(int hasSD) {
            HasSD = hasSD;
        }

        public int getHasFH() {
            return HasFH;
        }

        public void setHasFH(int hasFH) {
            HasFH = hasFH;
        }

        public int getHasQX() {
            return HasQX;
        }

        public void setHasQX(int hasQX) {
            HasQX = hasQX;
        }

        public int getHasPay() {
            return HasPay;
        }

        public void setHasPay(int hasPay) {
            HasPay = hasPay;
        }

        public int getHasFHQX() {
            return HasFHQX;
        }

        public void setHasFHQX(int hasFHQX) {
            HasFHQX = hasFHQX;
        }

        /**
         * Returns the same list reference that was stored, so changes a caller makes through it
         * show up in this object, and the reverse also holds for the list given to the setter.
         */
        public List<GetTaskInfoProductList> getProductList() {
            return ProductList;
        }

        public void setProductList(List<GetTaskInfoProductList> productList) {
            ProductList = productList;
        }

        /**
         * One product row: Name and ImgSrc are strings and Count is an int with no bound enforced
         * here, so a count of 0 or a negative count is stored as given.
         */
        public static class GetTaskInfoProductList {

            private String Name;
            private int Count;
            private String ImgSrc;

            public String getName() {
                return Name;
            }

            public void setName(String name) {
                Name = name;
            }

            public int getCount() {
                return Count;
            }

            public void setCount(int count) {
                Count = count;
            }

            public String getImgSrc() {
                return ImgSrc;
            }

            public void setImgSrc(String imgSrc) {
                ImgSrc = imgSrc;
            }
        }
    }
}
