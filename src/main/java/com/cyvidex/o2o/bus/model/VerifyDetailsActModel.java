/*
 * Carries one write-off's details in two parts: verify_info says who confirmed it, when and where,
 * plus the coupon's serial, and buy_info describes the coupon that was bought. Both are plain
 * beans, and a part that was never set reads back as null.
 */
package com.cyvidex.o2o.bus.model;

/**
 * Details of one write-off: who and where, and the coupon bought.
 */
public class VerifyDetailsActModel extends BaseActModel
{
    /**
     * Null until set, like buy_info below.
     */
    private VerifyInfoModel verify_info;
    private BuyInfoModel buy_info;

    public VerifyInfoModel getVerify_info()
    {
        return verify_info;
    }

    public void setVerify_info(VerifyInfoModel verify_info)
    {
        this.verify_info = verify_info;
    }

    public BuyInfoModel getBuy_info()
    {
        return buy_info;
    }

    public void setBuy_info(BuyInfoModel buy_info)
    {
        this.buy_info = buy_info;
    }

    public static class VerifyInfoModel
    {
        private String user_name;
        /**
         * Text as sent; nothing here parses or formats it.
         */
        private String confirm_time;
        private String location_name;
        /**
         * The coupon's serial is held with the confirmation rather than with the bought coupon.
         */
        private String youhui_sn;

        public String getUser_name()
        {
            return user_name;
        }

        public void setUser_name(String user_name)
        {
            this.user_name = user_name;
        }

        public String getConfirm_time()
        {
            return confirm_time;
        }

        public void setConfirm_time(String confirm_time)
        {
            this.confirm_time = confirm_time;
        }

        public String getLocation_name()
        {
            return location_name;
        }

        public void setLocation_name(String location_name)
        {
            this.location_name = location_name;
        }

        public String getYouhui_sn()
        {
            return youhui_sn;
        }

        public void setYouhui_sn(String youhui_sn)
        {
            this.youhui_sn = youhui_sn;
        }
    }

    /**
     * youhui_kind "1" is a value coupon, "2" a discount, "3" neither.
     */
    public static class BuyInfoModel
    {
        private String name;
        /**
         * Text, so test it with equals against "1", "2" or "3"; null or any other value matches
         * none of the kinds.
         */
        private String youhui_kind;
        /**
         * youhui_value and discount are both stored whatever the kind; nothing here chooses
         * between them.
         */
        private String youhui_value;
        private String discount;
        /**
         * Text as sent, not a parsed date.
         */
        private String limit_time;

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
}
