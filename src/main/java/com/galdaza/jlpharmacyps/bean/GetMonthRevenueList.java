/*
 * Holds income in two levels: a total, then months, each with a list of finished tasks and their
 * prices. All amounts are text, so any sum or comparison must parse them first.
 */
package com.galdaza.jlpharmacyps.bean;

import java.util.List;

/**
 * The total income and, per month, the fees of the finished tasks.
 */
public class GetMonthRevenueList extends DefaultBean {

    /**
     * Text, not a number; a reply without this key leaves it null.
     */
    private String total;
    private List<GetMonthRevenueListRes> res;

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public List<GetMonthRevenueListRes> getRes() {
        return res;
    }

    public void setRes(List<GetMonthRevenueListRes> res) {
        this.res = res;
    }

    /**
     * A month (Date) and its entries.
     */
    public static class GetMonthRevenueListRes {

        private String Date;
        /**
         * Named like its own type. Java keeps type names and field names apart, so List<...> still
         * means java.util.List here.
         */
        private List<GetMonthRevenueListResList> List;

        public String getDate() {
            return Date;
        }

        public void setDate(String date) {
            Date = date;
        }

        public List<GetMonthRevenueListResList> getList() {
            return List;
        }

        public void setList(List<GetMonthRevenueListResList> list) {
            List = list;
        }

        /**
         * One finished task's fee.
         */
        public static class GetMonthRevenueListResList {

            private String Title;
            /**
             * Text, for example "12.50"; parse it before doing any arithmetic.
             */
            private String Price;

            public String getTitle() {
                return Title;
            }

            public void setTitle(String title) {
                Title = title;
            }

            public String getPrice() {
                return Price;
            }

            public void setPrice(String price) {
                Price = price;
            }
        }
    }
}
