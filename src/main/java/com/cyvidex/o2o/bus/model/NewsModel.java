/*
 * An answer model that nests two notices under item, order and account, each with a type, text and
 * time. AccountNewsModel inherits every field of OrderNewsModel, so code written against
 * OrderNewsModel can show either notice.
 */
package com.cyvidex.o2o.bus.model;

/**
 * Messages tab answer: the latest order notice and the latest account notice.
 */
public class NewsModel extends BaseActModel
{
    /**
     * Null when the answer has no item; neither notice is available then.
     */
    private NewsItemModel item;

    public NewsItemModel getItem()
    {
        return item;
    }

    public void setItem(NewsItemModel item)
    {
        this.item = item;
    }

    public static class NewsItemModel
    {
        /**
         * Either notice may be null when the server sends none of that kind.
         */
        private OrderNewsModel order;
        /**
         * Declared as the subclass so that the JSON under account maps into AccountNewsModel.
         */
        private AccountNewsModel account;

        public OrderNewsModel getOrder()
        {
            return order;
        }

        public void setOrder(OrderNewsModel order)
        {
            this.order = order;
        }

        public AccountNewsModel getAccount()
        {
            return account;
        }

        public void setAccount(AccountNewsModel account)
        {
            this.account = account;
        }

        /**
         * type is the category NewsListActivity asks for.
         */
        public static class OrderNewsModel
        {
            private String type;
            private String content;
            /**
             * Kept as the server's text, not parsed as a time.
             */
            private String create_time;

            public String getType()
            {
                return type;
            }

            public void setType(String type)
            {
                this.type = type;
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
        }

        /**
         * The account notice has the same fields as the order notice.
         */
        public static class AccountNewsModel extends OrderNewsModel
        {
        }
    }
}
