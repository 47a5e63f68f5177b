package com.galdaza.jlpharmacyps.bean;

import java.util.List;

/**
 * The kinds of task that can be recommended first; a kind's index is its setting value.
 */
public class GetDeliveryTaskRecommendTypeList extends DefaultBean {

    private List<GetDeliveryTaskRecommendTypeListRes> res;

    public List<GetDeliveryTaskRecommendTypeListRes> getRes() {
        return res;
    }

    public void setRes(List<GetDeliveryTaskRecommendTypeListRes> res) {
        this.res = res;
    }

    /**
     * A kind's name.
     */
    public static class GetDeliveryTaskRecommendTypeListRes {

        private String Name;

        public String getName() {
            return Name;
        }

        public void setName(String name) {
            Name = name;
        }
    }
}
