/*
 * Holds one page of write-off records and its paging data; each record is a set of text fields,
 * including the id used to open it.
 */
package com.cyvidex.o2o.bus.model;

import java.util.List;

/**
 * One page of coupon write-off records.
 */
public class VerificationRecordActModel extends BaseActModel
{
    /**
     * This page's records only, stored as given and null when none were set.
     */
    private List<VerificationRecordModel> data;
    private PageModel page;

    public List<VerificationRecordModel> getData()
    {
        return data;
    }

    public void setData(List<VerificationRecordModel> data)
    {
        this.data = data;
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
     * data_id opens the record's details.
     */
    public static class VerificationRecordModel
    {
        /**
         * Every field here is text, so the id is passed on as the same string it arrived as.
         */
        private String data_id;
        /**
         * pwd, name and user_name are separate text values; none is derived from another.
         */
        private String pwd;
        private String name;
        private String user_name;
        /**
         * Time as already formatted text; there is no raw time here to sort by.
         */
        private String create_time_format;

        public String getData_id()
        {
            return data_id;
        }

        public void setData_id(String data_id)
        {
            this.data_id = data_id;
        }

        public String getPwd()
        {
            return pwd;
        }

        public void setPwd(String pwd)
        {
            this.pwd = pwd;
        }

        public String getName()
        {
            return name;
        }

        public void setName(String name)
        {
            this.name = name;
        }

        public String getUser_name()
        {
            return user_name;
        }

        public void setUser_name(String user_name)
        {
            this.user_name = user_name;
        }

        public String getCreate_time_format()
        {
            return create_time_format;
        }

        public void setCreate_time_format(String create_time_format)
        {
            this.create_time_format = create_time_format;
        }
    }
}
