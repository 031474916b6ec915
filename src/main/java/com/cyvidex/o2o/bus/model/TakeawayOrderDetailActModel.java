/*
 * Holds one takeaway order's detail answer as a tree of plain beans. The outer object pairs the
 * order with its store. The order branches into its state, the merchant's allowed actions, the
 * menu with per-dish lines and totals, and the list of promotions. Nothing here computes or checks
 * anything: every setter stores its argument as given and every getter returns it, so unset
 * objects and lists read back as null and unset int fields as 0. Readers walk down through the
 * getters, for example getDc_order().getOrder_menu().getCart_list(), and must null-check each
 * step. These nested types are separate from the similarly named ones in the list answer, so a
 * field added here does not appear there.
 */
package com.cyvidex.o2o.bus.model;

import java.util.List;

/**
 * One takeaway order with its store, as shown on the detail screen and printed.
 */
public class TakeawayOrderDetailActModel extends BaseActModel
{
    /**
     * The order itself, null until setDc_order is called, so everything inside it is reached only
     * after a null check here.
     */
    private DcOrderDetailModel dc_order;
    /**
     * The store sits beside the order rather than inside it, so code that needs only the store's
     * name reads it without touching dc_order.
     */
    private SupplierLocationModel supplier_location;

    public DcOrderDetailModel getDc_order()
    {
        return dc_order;
    }

    public void setDc_order(DcOrderDetailModel dc_order)
    {
        this.dc_order = dc_order;
    }

    public SupplierLocationModel getSupplier_location()
    {
        return supplier_location;
    }

    public void setSupplier_location(SupplierLocationModel supplier_location)
    {
        this.supplier_location = supplier_location;
    }

    /**
     * Prices are the server's text. order_delivery_time "1" means deliver at once;
     * is_kill_delivery "1" means no delivery fee; delivery_part 1 is the merchant, 4 a courier.
     */
    public static class DcOrderDetailModel
    {
        /**
         * The current state as a number plus the text to show; state is an int, so an absent state
         * reads as 0.
         */
        private OrderStateDetailModel order_state;
        /**
         * A null act list and an empty one both mean no action entry is present, and code
         * iterating it must handle null first.
         */
        private BizOrderStateDetailModel biz_order_state;
        /**
         * The dish lines of this order together with their totals.
         */
        private OrderMenuDetailModel order_menu;
        /**
         * Both numbers are kept as text; today_order_num is a String, so sorting or adding to it
         * needs parsing first.
         */
        private String order_sn;
        private String today_order_num;
        /**
         * Creation time as already formatted text; there is no raw time next to it in this model.
         */
        private String create_time_format;
        /**
         * Compare this flag with "1".equals(...), not ==, since == on two String objects compares
         * references and can be false for equal text. order_delivery_time_format holds the
         * separate text to show.
         */
        private String order_delivery_time;
        private String order_delivery_time_format;
        /**
         * Prices stay text, so a value such as "12.50" is shown exactly as sent; parsing it to a
         * double and printing it back would give 12.5.
         */
        private String package_price;
        /**
         * Another flag held as a String; when absent it is null, and "1".equals(null) is false, so
         * a missing flag counts as not set.
         */
        private String is_kill_delivery;
        /**
         * The fee as sent, kept even when the flag above is set; nothing here zeroes it.
         */
        private String delivery_price;
        /**
         * One entry per promotion, each with its description and amount; the setter stores the
         * caller's list itself, not a copy, so later changes to that list show here too.
         */
        private List<PromoteStr> promote_str;
        /**
         * promote_amount, youhui_price and pay_price are separate server values; nothing here
         * derives one from another or checks them against the menu total.
         */
        private String promote_amount;
        private String youhui_price;
        private String pay_price;
        /**
         * Kept as text like the other counts from the server, so it needs parsing before any
         * arithmetic.
         */
        private String diners_number;
        /**
         * Contact and address fields are plain text with no rule here about which of the two
         * address strings is filled.
         */
        private String consignee;
        private String mobile;
        private String api_address;
        private String address;
        /**
         * Text as sent; nothing here interprets its value.
         */
        private String same_sex_send;
        /**
         * Free text from the order, stored unchanged and possibly null.
         */
        private String dc_comment;
        /**
         * Unlike the flags above this is an int, so compare with ==; an absent value reads as 0,
         * which matches neither the merchant case nor the courier case.
         */
        private int delivery_part;

        public OrderStateDetailModel getOrder_state()
        {
            return order_state;
        }

        public void setOrder_state(OrderStateDetailModel order_state)
        {
            this.order_state = order_state;
        }

        public BizOrderStateDetailModel getBiz_order_state()
        {
            return biz_order_state;
        }

        public void setBiz_order_state(BizOrderStateDetailModel biz_order_state)
        {
            this.biz_order_state = biz_order_state;
        }

        public OrderMenuDetailModel getOrder_menu()
        {
            return order_menu;
        }

        public void setOrder_menu(OrderMenuDetailModel order_menu)
        {
            this.order_menu = order_menu;
        }

        public String getOrder_sn()
        {
            return order_sn;
        }

        public void setOrder_sn(String order_sn)
        {
            this.order_sn = order_sn;
        }

        public String getToday_order_num()
        {
            return today_order_num;
        }

        public void setToday_order_num(String today_order_num)
        {
            this.today_order_num = today_order_num;
        }

        public String getCreate_time_format()
        {
            return create_time_format;
        }

        public void setCreate_time_format(String create_time_format)
        {
            this.create_time_format = create_time_format;
        }

        public String getOrder_delivery_time()
        {
            return order_delivery_time;
        }

        public void setOrder_delivery_time(String order_delivery_time)
        {
            this.order_delivery_time = order_delivery_time;
        }

        public String getOrder_delivery_time_format()
        {
            return order_delivery_time_format;
        }

        public void setOrder_delivery_time_format(String order_delivery_time_format)
        {
            this.order_delivery_time_format = order_delivery_time_format;
        }

        public String getPackage_price()
        {
            return package_price;
        }

        public void setPackage_price(String package_price)
        {
            this.package_price = package_price;
        }

        public String getIs_kill_delivery()
        {
            return is_kill_delivery;
        }

        public void setIs_kill_delivery(String is_kill_delivery)
        {
            this.is_kill_delivery = is_kill_delivery;
        }

        public String getDelivery_price()
        {
            return delivery_price;
        }

        public void setDelivery_price(String delivery_price)
        {
            this.delivery_price = delivery_price;
        }

        public List<PromoteStr> getPromote_str()
        {
            return promote_str;
        }

        public void setPromote_str(List<PromoteStr> promote_str)
        {
            this.promote_str = promote_str;
        }

        public String getPromote_amount()
        {
            return promote_amount;
        }

        public void setPromote_amount(String promote_amount)
        {
            this.promote_amount = promote_amount;
        }

        public String getYouhui_price()
        {
            return youhui_price;
        }

        public void setYouhui_price(String youhui_price)
        {
            this.youhui_price = youhui_price;
        }

        public String getPay_price()
        {
            return pay_price;
        }

        public void setPay_price(String pay_price)
        {
            this.pay_price = pay_price;
        }

        public String getDiners_number()
        {
            return diners_number;
        }

        public void setDiners_number(String diners_number)
        {
            this.diners_number = diners_number;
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

        public String getSame_sex_send()
        {
            return same_sex_send;
        }

        public void setSame_sex_send(String same_sex_send)
        {
            this.same_sex_send = same_sex_send;
        }

        public String getDc_comment()
        {
            return dc_comment;
        }

        public void setDc_comment(String dc_comment)
        {
            this.dc_comment = dc_comment;
        }

        public int getDelivery_part()
        {
            return delivery_part;
        }

        public void setDelivery_part(int delivery_part)
        {
            this.delivery_part = delivery_part;
        }

        /**
         * Pairs the numeric state, used for comparisons, with state_format, the text to show; the
         * two are set independently, so nothing keeps them in step.
         */
        public static class OrderStateDetailModel
        {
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

        /**
         * The actions the merchant may take now.
         */
        public static class BizOrderStateDetailModel
        {
            /**
             * Null when no list was set; each entry carries one action name.
             */
            private List<ActModel> act;

            public List<ActModel> getAct()
            {
                return act;
            }

            public void setAct(List<ActModel> act)
            {
                this.act = act;
            }

            /**
             * "accept_order", "over_order" or "close_order".
             */
            public static class ActModel
            {
                /**
                 * One action name as text; match it with equals against the names listed above,
                 * and an unknown name matches none of them.
                 */
                private String act;

                public String getAct()
                {
                    return act;
                }

                public void setAct(String act)
                {
                    this.act = act;
                }
            }
        }

        /**
         * Per-dish lines plus a summary; the summary is stored, not summed from cart_list, so the
         * two agree only as far as the server sent them that way.
         */
        public static class OrderMenuDetailModel
        {
            private List<CartListDetailModel> cart_list;
            private TotalDataDetailModel total_data;

            public List<CartListDetailModel> getCart_list()
            {
                return cart_list;
            }

            public void setCart_list(List<CartListDetailModel> cart_list)
            {
                this.cart_list = cart_list;
            }

            public TotalDataDetailModel getTotal_data()
            {
                return total_data;
            }

            public void setTotal_data(TotalDataDetailModel total_data)
            {
                this.total_data = total_data;
            }

            /**
             * is_classify 1 means the dish has a size (norms_name).
             */
            public static class CartListDetailModel
            {
                /**
                 * Name and icon are text as sent; icon is not loaded or checked here.
                 */
                private String name;
                private String icon;
                private int is_classify;
                /**
                 * Read this only when is_classify is 1; otherwise it may never have been set and
                 * be null.
                 */
                private String norms_name;
                /**
                 * The unit price is text while num is an int, so a line total such as "8.00" times
                 * 3 needs the price parsed first; nothing here multiplies them.
                 */
                private String unit_price;
                /**
                 * Quantity of this dish, 0 when absent.
                 */
                private int num;

                public String getName()
                {
                    return name;
                }

                public void setName(String name)
                {
                    this.name = name;
                }

                public String getIcon()
                {
                    return icon;
                }

                public void setIcon(String icon)
                {
                    this.icon = icon;
                }

                public int getIs_classify()
                {
                    return is_classify;
                }

                public void setIs_classify(int is_classify)
                {
                    this.is_classify = is_classify;
                }

                public String getNorms_name()
                {
                    return norms_name;
                }

                public void setNorms_name(String norms_name)
                {
                    this.norms_name = norms_name;
                }

                public String getUnit_price()
                {
                    return unit_price;
                }

                public void setUnit_price(String unit_price)
                {
                    this.unit_price = unit_price;
                }

                public int getNum()
                {
                    return num;
                }

                public void setNum(int num)
                {
                    this.num = num;
                }
            }

            public static class TotalDataDetailModel
            {
                /**
                 * total_count and total_price are the server's values, not recomputed from
                 * cart_list; the price stays text like the other amounts.
                 */
                private int total_count;
                private String total_price;

                public int getTotal_count()
                {
                    return total_count;
                }

                public void setTotal_count(int total_count)
                {
                    this.total_count = total_count;
                }

                public String getTotal_price()
                {
                    return total_price;
                }

                public void setTotal_price(String total_price)
                {
                    this.total_price = total_price;
                }
            }
        }

        /**
         * One promotion line: the text describing it and the amount it took off, both kept as
         * text.
         */
        public static class PromoteStr
        {
            private String promote_description;
            private String discount_amount;

            public String getPromote_description()
            {
                return promote_description;
            }

            public void setPromote_description(String promote_description)
            {
                this.promote_description = promote_description;
            }

            public String getDiscount_amount()
            {
                return discount_amount;
            }

            public void setDiscount_amount(String discount_amount)
            {
                this.discount_amount = discount_amount;
            }
        }
    }

    /**
     * The store's display data; name and preview are plain text and nothing here checks their
     * contents.
     */
    public static class SupplierLocationModel
    {
        private String name;
        private String preview;

        public String getName()
        {
            return name;
        }

        public void setName(String name)
        {
            this.name = name;
        }

        public String getPreview()
        {
            return preview;
        }

        public void setPreview(String preview)
        {
            this.preview = preview;
        }
    }
}
