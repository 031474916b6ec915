/*
 * An answer model for one page of messages: a list of records and the server's paging. Each record
 * carries display text plus a pointer to its subject: ctl gives the kind, data_id the id and ext
 * any extra keys. From these, a caller can open the subject.
 */
package com.cyvidex.o2o.bus.model;

import java.util.List;

/**
 * One page of messages of one category.
 */
public class NewsListActModel extends BaseActModel
{
    /**
     * May be null when the answer has no item key.
     */
    private List<NewsListModel> item;
    /**
     * Handed to a list's PageModel with update; a null value leaves that state as it was.
     */
    private PageModel page;

    public List<NewsListModel> getItem()
    {
        return item;
    }

    public void setItem(List<NewsListModel> item)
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
     * ctl names the kind of the message's subject ("biz_dc_order" a takeaway order, whose
     * id is data_id and whose store is ext.lid).
     */
    public static class NewsListModel
    {
        private String title;
        private String content;
        private String create_time;
        private String ctl;
        /**
         * An int, unlike the string ids elsewhere; it is 0 when the key is missing.
         */
        private int data_id;
        /**
         * Null when the message has no ext object, so it must be checked before lid is read.
         */
        private ExtModel ext;

        public String getTitle()
        {
            return title;
        }

        public void setTitle(String title)
        {
            this.title = title;
        }

        public String getContent()
        {
            return content;
        }

        public void setContent(String content)
        {
            this.content = content;
        }

        public String getCreate_time()
        {
            return create_time;
        }

        public void setCreate_time(String create_time)
        {
            this.create_time = create_time;
        }

        public String getCtl()
        {
            return ctl;
        }

        public void setCtl(String ctl)
        {
            this.ctl = ctl;
        }

        public int getData_id()
        {
            return data_id;
        }

        public void setData_id(int data_id)
        {
            this.data_id = data_id;
        }

        public ExtModel getExt()
        {
            return ext;
        }

        public void setExt(ExtModel ext)
        {
            this.ext = ext;
        }

        /**
         * Only lid is mapped; fastjson ignores any other keys inside ext.
         */
        public static class ExtModel
        {
            private String lid;

            public String getLid()
            {
                return lid;
            }

            public void setLid(String lid)
            {
                this.lid = lid;
            }
        }
    }
}
