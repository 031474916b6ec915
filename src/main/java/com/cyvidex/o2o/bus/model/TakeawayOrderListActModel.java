/*
 * Holds one page of the takeaway order list as plain beans: a list of summary orders, the paging
 * data and two counters. Each order carries its ids, state, contact and address, a short menu and
 * the amount paid. The types are a lighter set, separate from the detail answer's: menu lines keep
 * only a dish name and the totals only a count, so a list row has no per-dish price or quantity.
 * Nothing here computes or checks anything; unset lists and objects read back as null and unset
 * ints as 0.
 */
package com.cyvidex.o2o.bus.model;

import java.util.List;

/**
 * One page of takeaway orders of one list (sort), with the counts shown in the tab titles.
 */
public class TakeawayOrderListActModel extends BaseActModel
{
    /**
     * The orders of this page only, stored as given: null when none were set, and shared with
     * whoever passed the list in.
     */
    private List<DcOrderModel> dc_order;
    /**
     * Paging data for this page of results.
     */
    private PageModel page;
    /**
     * Both counters are ints, so an absent counter reads as 0 rather than null.
     */
    private int dc_new_order_count;
    private int dc_wait_order_count;

    public List<DcOrderModel> getDc_order()
    {
        return dc_order;
    }

    public void setDc_order(List<DcOrderModel> dc_order)
    {
        this.dc_order = dc_order;
    }

    public PageModel getPage()
    {
        return page;
    }

    public void setPage(PageModel page)
    {
        this.page = page;
    }

    public int getDc_new_order_count()
    {
        return dc_new_order_count;
    }

    public void setDc_new_order_count(int dc_new_order_count)
    {
        this.dc_new_order_count = dc_new_order_count;
    }

    public int getDc_wait_order_count()
    {
        return dc_wait_order_count;
    }

    public void setDc_wait_order_count(int dc_wait_order_count)
    {
        this.dc_wait_order_count = dc_wait_order_count;
    }

    public static class DcOrderModel
    {
        /**
         * Three separate ids, all text; nothing here relates them, so pass the one a request
         * names.
         */
        private String id;
        private String order_id;
        private String location_id;
        private String order_sn;
        /**
         * create_time and create_time_format are two separate server values; nothing derives the
         * formatted one from the raw one.
         */
        private String create_time;
        private String create_time_format;
        /**
         * Summary state of this order, see OrderStateModel.
         */
        private OrderStateModel order_state;
        private String consignee;
        private String mobile;
        private String api_address;
        private String address;
        private OrderMenuModel order_menu;
        /**
         * The amount paid, kept as the server's text.
         */
        private String pay_price;

        public String getId()
        {
            return id;
        }

        public void setId(String id)
        {
            this.id = id;
        }

        public String getOrder_id()
        {
            return order_id;
        }

        public void setOrder_id(String order_id)
        {
            this.order_id = order_id;
        }

        public String getLocation_id()
        {
            return location_id;
        }

        public void setLocation_id(String location_id)
        {
            this.location_id = location_id;
        }

        public String getOrder_sn()
        {
            return order_sn;
        }

        public void setOrder_sn(String order_sn)
        {
            this.order_sn = order_sn;
        }

        public String getCreate_time()
        {
            return create_time;
        }

        public void setCreate_time(String create_time)
        {
            this.create_time = create_time;
        }

        public String getCreate_time_format()
        {
            return create_time_format;
        }

        public void setCreate_time_format(String create_time_format)
        {
            this.create_time_format = create_time_format;
        }

        public OrderStateModel getOrder_state()
        {
            return order_state;
        }

        public void setOrder_state(OrderStateModel order_state)
        {
            this.order_state = order_state;
        }

        public String getConsignee()
        {
            return consignee;
        }

        public void setConsignee(String consignee)
        {
            this.consignee = consignee;
        }

        public String getMobile()
        {
            return mobile;
        }

        public void setMobile(String mobile)
        {
            this.mobile = mobile;
        }

        public String getApi_address()
        {
            return api_address;
        }

        public void setApi_address(String api_address)
        {
            this.api_address = api_address;
        }

        public String getAddress()
        {
            return address;
        }

        public void setAddress(String address)
        {
            this.address = address;
        }

        public OrderMenuModel getOrder_menu()
        {
            return order_menu;
        }

        public void setOrder_menu(OrderMenuModel order_menu)
        {
            this.order_menu = order_menu;
        }

        public String getPay_price()
        {
            return pay_price;
        }

        public void setPay_price(String pay_price)
        {
            this.pay_price = pay_price;
        }

        /**
         * state 2 waits to be taken.
         */
        public static class OrderStateModel
        {
            /**
             * state is an int, so it compares with == and an absent state reads as 0; state_format
             * is the text to show.
             */
            private int state;
            private String state_format;

            public int getState()
            {
                return state;
            }

            public void setState(int state)
            {
                this.state = state;
            }

            public String getState_format()
            {
                return state_format;
            }

            public void setState_format(String state_format)
            {
                this.state_format = state_format;
            }
        }

        public static class OrderMenuModel
        {
            /**
             * Lines carry only dish names, with no quantities or prices.
             */
            private List<CartModel> cart_list;
            private TotalDataModel total_data;

            public List<CartModel> getCart_list()
            {
                return cart_list;
            }

            public void setCart_list(List<CartModel> cart_list)
            {
                this.cart_list = cart_list;
            }

            public TotalDataModel getTotal_data()
            {
                return total_data;
            }

            public void setTotal_data(TotalDataModel total_data)
            {
                this.total_data = total_data;
            }

            /**
             * Just the dish name of one line.
             */
            public static class CartModel
            {
                private String name;

                public String getName()
                {
                    return name;
                }

                public void setName(String name)
                {
                    this.name = name;
                }
            }

            public static class TotalDataModel
            {
                /**
                 * Item count as an int, 0 when absent; it is stored, not counted here, so nothing
                 * ties it to the size of cart_list.
                 */
                private int total_count;

                public int getTotal_count()
                {
                    return total_count;
                }

                public void setTotal_count(int total_count)
                {
                    this.total_count = total_count;
                }
            }
        }
    }
}
