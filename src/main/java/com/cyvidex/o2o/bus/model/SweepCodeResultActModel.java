/*
 * An answer model for a code check. coupon_data reuses every field of
 * VerifyDetailsActModel.BuyInfoModel and adds the code. location_list lists the stores to choose
 * from, each carrying an is_check flag.
 */
package com.cyvidex.o2o.bus.model;

import java.util.List;

/**
 * Answer of checking a coupon code: the coupon and the stores it can be used in.
 */
public class SweepCodeResultActModel extends BaseActModel
{
    private CouponDataModel coupon_data;
    /**
     * Null when the answer has no location_list key.
     */
    private List<LocationModelCode> location_list;

    public CouponDataModel getCoupon_data()
    {
        return coupon_data;
    }

    public void setCoupon_data(CouponDataModel coupon_data)
    {
        this.coupon_data = coupon_data;
    }

    public List<LocationModelCode> getLocation_list()
    {
        return location_list;
    }

    public void setLocation_list(List<LocationModelCode> location_list)
    {
        this.location_list = location_list;
    }

    /**
     * The checked coupon: the fields of a verification record's coupon, and its code.
     */
    public static class CouponDataModel extends VerifyDetailsActModel.BuyInfoModel
    {
        /**
         * The checked code itself, kept as a string.
         */
        private String coupon_pwd;

        public String getCoupon_pwd()
        {
            return coupon_pwd;
        }

        public void setCoupon_pwd(String coupon_pwd)
        {
            this.coupon_pwd = coupon_pwd;
        }
    }

    /**
     * is_check 1 marks the store chosen by default.
     */
    public static class LocationModelCode
    {
        /**
         * A string id, like StoreModel's.
         */
        private String id;
        private String name;
        /**
         * 0 when the key is missing, so a store sent without the flag is not preselected.
         */
        private int is_check;

        public String getId()
        {
            return id;
        }

        public void setId(String id)
        {
            this.id = id;
        }

        public String getName()
        {
            return name;
        }

        public void setName(String name)
        {
            this.name = name;
        }

        public int getIs_check()
        {
            return is_check;
        }

        public void setIs_check(int is_check)
        {
            this.is_check = is_check;
        }
    }
}
