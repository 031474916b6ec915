/*
 * An answer model for one page of stores. item holds the stores, each an id, a name and a
 * main-store flag, and page holds the paging for a list's PageModel.
 */
package com.cyvidex.o2o.bus.model;

import java.util.List;

/**
 * One page of the merchant's stores.
 */
public class StoreListActModel extends BaseActModel
{
    /**
     * May be null when the answer has no item key.
     */
    private List<StoreModel> item;
    private PageModel page;

    public List<StoreModel> getItem()
    {
        return item;
    }

    public void setItem(List<StoreModel> item)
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
     * is_main is "1" for the main store.
     */
    public static class StoreModel
    {
        /**
         * A string id, the same form that LocationModel keeps.
         */
        private String id;
        private String name;
        private String is_main;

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

        public String getIs_main()
        {
            return is_main;
        }

        public void setIs_main(String is_main)
        {
            this.is_main = is_main;
        }
    }
}
