/*
 * An answer model for one page of a withdraw list. item holds the records, and page holds the
 * server's paging, which a list hands to its own PageModel through update.
 */
package com.cyvidex.o2o.bus.model;

import java.util.List;

/**
 * One page of withdraw records.
 */
public class DrawDetailActModel extends BaseActModel
{
    /**
     * May be null when the answer has no item key.
     */
    private List<DrawDetailModel> item;
    /**
     * Null when the server sends no paging; PageModel.update then leaves the list's state
     * unchanged.
     */
    private PageModel page;

    public List<DrawDetailModel> getItem()
    {
        return item;
    }

    public void setItem(List<DrawDetailModel> item)
    {
        this.item = item;
    }

    public PageModel getPage()
    {
        return page;
    }

    public void setPage(PageModel page)
    {
        this.page = page;
    }

    /**
     * info is the record's state text.
     */
    public static class DrawDetailModel
    {
        /**
         * money and create_time are kept as the server's text, neither parsed nor formatted.
         */
        private String money;
        private String create_time;
        /**
         * The three bank fields use the same names as BindedBankCardInfoModel's.
         */
        private String bank_name;
        private String bank_user;
        private String bank_info;
        private String info;

        public String getMoney()
        {
            return money;
        }

        public void setMoney(String money)
        {
            this.money = money;
        }

        public String getCreate_time()
        {
            return create_time;
        }

        public void setCreate_time(String create_time)
        {
            this.create_time = create_time;
        }

        public String getBank_name()
        {
            return bank_name;
        }

        public void setBank_name(String bank_name)
        {
            this.bank_name = bank_name;
        }

        public String getBank_user()
        {
            return bank_user;
        }

        public void setBank_user(String bank_user)
        {
            this.bank_user = bank_user;
        }

        public String getBank_info()
        {
            return bank_info;
        }

        public void setBank_info(String bank_info)
        {
            this.bank_info = bank_info;
        }

        public String getInfo()
        {
            return info;
        }

        public void setInfo(String info)
        {
            this.info = info;
        }
    }
}
