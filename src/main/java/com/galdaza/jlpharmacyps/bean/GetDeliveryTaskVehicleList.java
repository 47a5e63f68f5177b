/*
 * Holds the vehicle choices in res, plus DefaultBean's status and message. A vehicle's setting
 * value is its index, so the list must keep the order in which it was received.
 */
package com.galdaza.jlpharmacyps.bean;

import java.util.List;

/**
 * The vehicles; a vehicle's index is its setting value.
 */
public class GetDeliveryTaskVehicleList extends DefaultBean {

    private List<GetDeliveryTaskVehicleListRes> res;

    public List<GetDeliveryTaskVehicleListRes> getRes() {
        return res;
    }

    public void setRes(List<GetDeliveryTaskVehicleListRes> res) {
        this.res = res;
    }

    /**
     * A vehicle's name and icon address.
     */
    public static class GetDeliveryTaskVehicleListRes {

        private String Name;
        /**
         * The icon address is kept as text and is not checked here.
         */
        private String Icon;

        public String getName() {
            return Name;
        }

        public void setName(String name) {
            Name = name;
        }

        public String getIcon() {
            return Icon;
        }

        public void setIcon(String icon) {
            Icon = icon;
        }
    }
}
