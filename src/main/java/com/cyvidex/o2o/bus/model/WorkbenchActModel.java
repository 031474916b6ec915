/*
 * Workbench response bean holding store summary counters and money figures, plus two nested types:
 * account info with an array of location ids, and the main location with an id and a name. It has
 * only getters and setters and no logic. Ints default to 0, while Strings and nested objects stay
 * null until set.
 */
package com.cyvidex.o2o.bus.model;

public class WorkbenchActModel extends BaseActModel
{

    /**
     * Null until set; once set, getLocation_ids on it returns the stored array, which may itself
     * be null.
     */
    private AccountInfoModel account_info;
    private LocationMainModel location_main;
    private int msg_count;
    private int biz_user_status;
    private String account_mobile;
    /**
     * today_order_count and today_order are separate fields with separate accessors; nothing here
     * keeps them in step.
     */
    private int today_order_count;
    private int today_order;
    /**
     * Money amounts are held as Strings, not numbers, so they come back exactly as given and any
     * arithmetic on them needs parsing first.
     */
    private String today_money;
    private String yesterday_money;
    private int not_delivery;

    public AccountInfoModel getAccount_info()
    {
        return account_info;
    }

    public void setAccount_info(AccountInfoModel account_info)
    {
        this.account_info = account_info;
    }

    public LocationMainModel getLocation_main()
    {
        return location_main;
    }

    public void setLocation_main(LocationMainModel location_main)
    {
        this.location_main = location_main;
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

    public int getBiz_user_status()
    {
        return biz_user_status;
    }

    public void setBiz_user_status(int biz_user_status)
    {
        this.biz_user_status = biz_user_status;
    }

    public String getAccount_mobile()
    {
        return account_mobile;
    }

    public void setAccount_mobile(String account_mobile)
    {
        this.account_mobile = account_mobile;
    }

    public int getToday_order()
    {
        return today_order;
    }

    public void setToday_order(int today_order)
    {
        this.today_order = today_order;
    }

    public String getToday_money()
    {
        return today_money;
    }

    public void setToday_money(String today_money)
    {
        this.today_money = today_money;
    }

    public String getYesterday_money()
    {
        return yesterday_money;
    }

    public void setYesterday_money(String yesterday_money)
    {
        this.yesterday_money = yesterday_money;
    }

    public int getNot_delivery()
    {
        return not_delivery;
    }

    public void setNot_delivery(int not_delivery)
    {
        this.not_delivery = not_delivery;
    }

    public static class AccountInfoModel
    {
        private String []location_ids;

        public String[] getLocation_ids()
        {
            return location_ids;
        }

        /**
         * Stores the passed array reference as is, so later changes the caller makes to that array
         * show through getLocation_ids.
         */
        public void setLocation_ids(String[] location_ids)
        {
            this.location_ids = location_ids;
        }

        public static class LocationIdsModel
        {

        }
    }

    /**
     * Static nested holder of one location's id and name, both Strings that stay null until set.
     */
    public static class LocationMainModel
    {

        private String id;
        private String name;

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
    }
}
