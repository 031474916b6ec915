/*
 * Response bean of order counters and permission fields for one store, extending BaseActModel with
 * plain getter and setter pairs and no logic of its own. The order poller in
 * LooperTakeOrderService reads only dc_order_count from it, after checking isOk, and treats a
 * positive value as orders waiting. Every counter is an int that reads 0 when never set, except
 * dc_location_count, which is a String and reads null.
 */
package com.cyvidex.o2o.bus.model;

public class OrdersInfoActModel extends BaseActModel
{

    /**
     * Each int field defaults to 0, so a counter or flag that was never set reads as zero rather
     * than as missing.
     */
    private int biz_user_status;
    /**
     * The int auth fields here pair by name with the auth_info Strings declared further down; each
     * is set and read through its own accessors, and this class does not tie one to the other.
     */
    private int goodso_auth;
    private int dealo_auth;
    private int refund_order_auth;
    private int store_pay_order_auth;
    private int shop_count;
    private int refund_count;
    private int today_order_count;
    private int msg_count;
    /**
     * LooperTakeOrderService.checkOrder reads this as the number of waiting orders: above 0 it
     * posts EHasNewOrderPush with the number, starts the ring service and may auto-take orders; 0
     * or less does nothing.
     */
    private int dc_order_count;
    private int dc_elorder_count;
    private int dc_resorder_count;
    private int dc_abnormal_count;
    /**
     * Unlike the other counts this is a String, so an unset value reads as null rather than 0, and
     * any numeric use needs parsing first.
     */
    private String dc_location_count;
    /**
     * Declared as int, not boolean, so it can hold any number; this class gives no meaning to
     * particular values.
     */
    private int is_dc_delivery;

    private int dealo_count;

    public int getDealo_count()
    {
        return dealo_count;
    }

    public void setDealo_count(int dealo_count)
    {
        this.dealo_count = dealo_count;
    }

    private int store_pay_order_count;

    public int getStore_pay_order_count()
    {
        return store_pay_order_count;
    }

    public void setStore_pay_order_count(int store_pay_order_count)
    {
        this.store_pay_order_count = store_pay_order_count;
    }

    /**
     * Text held beside the int goodso_auth; the setter stores whatever reference it gets, so null
     * or an empty string passes straight through to the getter.
     */
    private String goodso_auth_info;

    public String getGoodso_auth_info()
    {
        return goodso_auth_info;
    }

    public void setGoodso_auth_info(String goodso_auth_info)
    {
        this.goodso_auth_info = goodso_auth_info;
    }
    private String dealo_auth_info;

    public String getDealo_auth_info()
    {
        return dealo_auth_info;
    }

    public void setDealo_auth_info(String dealo_auth_info)
    {
        this.dealo_auth_info = dealo_auth_info;
    }

    private String store_pay_order_auth_info;

    public String getStore_pay_order_auth_info()
    {
        return store_pay_order_auth_info;
    }

    public void setStore_pay_order_auth_info(String store_pay_order_auth_info)
    {
        this.store_pay_order_auth_info = store_pay_order_auth_info;
    }
    private String refund_order_auth_info;

    public String getRefund_order_auth_info()
    {
        return refund_order_auth_info;
    }

    public void setRefund_order_auth_info(String refund_order_auth_info)
    {
        this.refund_order_auth_info = refund_order_auth_info;
    }

    public int getBiz_user_status()
    {
        return biz_user_status;
    }

    public void setBiz_user_status(int biz_user_status)
    {
        this.biz_user_status = biz_user_status;
    }

    public int getGoodso_auth()
    {
        return goodso_auth;
    }

    public void setGoodso_auth(int goodso_auth)
    {
        this.goodso_auth = goodso_auth;
    }

    public int getDealo_auth()
    {
        return dealo_auth;
    }

    public void setDealo_auth(int dealo_auth)
    {
        this.dealo_auth = dealo_auth;
    }

    public int getRefund_order_auth()
    {
        return refund_order_auth;
    }

    public void setRefund_order_auth(int refund_order_auth)
    {
        this.refund_order_auth = refund_order_auth;
    }

    public int getStore_pay_order_auth()
    {
        return store_pay_order_auth;
    }

    public void setStore_pay_order_auth(int store_pay_order_auth)
    {
        this.store_pay_order_auth = store_pay_order_auth;
    }

    public int getShop_count()
    {
        return shop_count;
    }

    public void setShop_count(int shop_count)
    {
        this.shop_count = shop_count;
    }

    public int getRefund_count()
    {
        return refund_count;
    }

    public void setRefund_count(int refund_count)
    {
        this.refund_count = refund_count;
    }

    public int getToday_order_count()
    {
        return today_order_count;
    }

    public void setToday_order_count(int today_order_count)
    {
        this.today_order_count = today_order_count;
    }

    public int getMsg_count()
    {
        return msg_count;
    }

    public void setMsg_count(int msg_count)
    {
        this.msg_count = msg_count;
    }

    public int getDc_order_count()
    {
        return dc_order_count;
    }

    public void setDc_order_count(int dc_order_count)
    {
        this.dc_order_count = dc_order_count;
    }

    public int getDc_elorder_count()
    {
        return dc_elorder_count;
    }

    public void setDc_elorder_count(int dc_elorder_count)
    {
        this.dc_elorder_count = dc_elorder_count;
    }

    public int getDc_resorder_count()
    {
        return dc_resorder_count;
    }

    public void setDc_resorder_count(int dc_resorder_count)
    {
        this.dc_resorder_count = dc_resorder_count;
    }

    public int getDc_abnormal_count()
    {
        return dc_abnormal_count;
    }

    public void setDc_abnormal_count(int dc_abnormal_count)
    {
        this.dc_abnormal_count = dc_abnormal_count;
    }

    public int getIs_dc_delivery()
    {
        return is_dc_delivery;
    }

    public void setIs_dc_delivery(int is_dc_delivery)
    {
        this.is_dc_delivery = is_dc_delivery;
    }
    /**
     * Returns the String as stored, null if the setter was never called.
     */
    public String getDc_location_count()
    {
        return dc_location_count;
    }

    public void setDc_location_count(String dc_location_count)
    {
        this.dc_location_count = dc_location_count;
    }
}
