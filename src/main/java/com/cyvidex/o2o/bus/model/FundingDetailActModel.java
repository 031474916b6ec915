/*
 * An answer model for one page of funding records: item holds the page's records, and page holds
 * the paging that is handed to a list's PageModel.
 */
package com.cyvidex.o2o.bus.model;

import java.util.List;

/**
 * One page of funding records of one type.
 */
public class FundingDetailActModel extends BaseActModel
{
    private List<FundingDetailModel> item;
    /**
     * Null when the answer has no page key, in which case PageModel.update ignores it.
     */
    private PageModel page;

    public List<FundingDetailModel> getItem()
    {
        return item;
    }

    public void setItem(List<FundingDetailModel> item)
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
     * One record: its description text, time and amount, all kept as strings from the JSON.
     */
    public static class FundingDetailModel
    {
        private String log_info;
        private String create_time;
        private String money;

        public String getLog_info()
        {
            return log_info;
        }

        public void setLog_info(String log_info)
        {
            this.log_info = log_info;
        }

        public String getCreate_time()
        {
            return create_time;
        }

        public void setCreate_time(String create_time)
        {
            this.create_time = create_time;
        }

        public String getMoney()
        {
            return money;
        }

        public void setMoney(String money)
        {
            this.money = money;
        }
    }
}
