package com.cyvidex.o2o.bus.model;

import java.util.List;

/**
 * Answer of checking a coupon code: the coupon and the stores it can be used in.
 */
public class SweepCodeResultActModel extends BaseActModel
{
    private CouponDataModel coupon_data;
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
     * youhui_kind "1" is a value coupon, "2" a discount, "3" neither.
     */
    public static class CouponDataModel
    {
        private String coupon_pwd;
        private String name;
        private String youhui_kind;
        private String youhui_value;
        private String discount;
        private String limit_time;

        public String getCoupon_pwd()
        {
            return coupon_pwd;
        }

        public void setCoupon_pwd(String coupon_pwd)
        {
            this.coupon_pwd = coupon_pwd;
        }

        public String getName()
        {
            return name;
        }

        public void setName(String name)
        {
            this.name = name;
        }

        public String getYouhui_kind()
        {
            return youhui_kind;
        }

        public void setYouhui_kind(String youhui_kind)
        {
            this.youhui_kind = youhui_kind;
        }

        public String getYouhui_value()
        {
            return youhui_value;
        }

        public void setYouhui_value(String youhui_value)
        {
            this.youhui_value = youhui_value;
        }

        public String getDiscount()
        {
            return discount;
        }

        public void setDiscount(String discount)
        {
            this.discount = discount;
        }

        public String getLimit_time()
        {
            return limit_time;
        }

        public void setLimit_time(String limit_time)
        {
            this.limit_time = limit_time;
        }
    }

    /**
     * is_check 1 marks the store chosen by default.
     */
    public static class LocationModelCode
    {
        private String id;
        private String name;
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
