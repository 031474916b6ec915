/*
 * A mutable page counter that starts at 1 and is compared with the server's total to decide
 * whether more pages can be loaded.
 */
package com.cyvidex.o2o.bus.model;

/**
 * Paging state of a list. The server sends the page it answered and page_total; a list keeps one
 * PageModel, sends getPage() with each request, copies the server's paging in with update, and
 * asks increment() before loading the next page.
 */
public class PageModel
{
    private int page = 1;
    /**
     * Stays 0 until the first update, so increment() returns false before any answer has arrived.
     */
    private int page_total;

    public int getPage()
    {
        return page;
    }

    public void setPage(int page)
    {
        this.page = page;
    }

    public int getPage_total()
    {
        return page_total;
    }

    public void setPage_total(int page_total)
    {
        this.page_total = page_total;
    }

    /**
     * Takes over the paging of a server answer; a null one leaves the state as it is.
     */
    public void update(PageModel model)
    {
        if (model != null)
        {
            page = model.getPage();
            page_total = model.getPage_total();
        }
    }

    /**
     * Back to the first page, before a refresh.
     */
    public void resetPage()
    {
        // page_total is kept, because the next answer replaces it.
        page = 1;
    }

    /**
     * Moves to the next page if there is one.
     *
     * @return false when the current page is the last one
     */
    public boolean increment()
    {
        // For example, page 2 of a page_total of 3 moves to 3 and returns true; page 3 of 3 stays
        // put and returns false.
        if (page < page_total)
        {
            page++;
            return true;
        }
        return false;
    }
}
