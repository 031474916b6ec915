/*
 * An answer model for a store's takeaway menu: menu_list is a list of categories, each a heading
 * (main_cate) and its goods (sub_menu). A good carries its id, name, sales count, price, image and
 * shelf flag. menu_list keeps the order it was sent in, and that order matters, because the
 * off-shelf category is the last entry.
 */
package com.cyvidex.o2o.bus.model;

import java.util.List;

/**
 * A store's takeaway goods by category; the last category holds the goods off the shelf.
 */
public class TakeawayGoodActModel extends BaseActModel
{
    /**
     * Null when the answer has no menu_list key. The off-shelf category is found by position; for
     * example, with 4 categories it is index 3.
     */
    private List<TakeawayGoodCategoryModel> menu_list;

    public List<TakeawayGoodCategoryModel> getMenu_list()
    {
        return menu_list;
    }

    public void setMenu_list(List<TakeawayGoodCategoryModel> menu_list)
    {
        this.menu_list = menu_list;
    }

    public static class TakeawayGoodCategoryModel
    {
        /**
         * Only the category's name is mapped.
         */
        private MainCateModel main_cate;
        /**
         * Null when the category carries no sub_menu key.
         */
        private List<GoodModel> sub_menu;

        public MainCateModel getMain_cate()
        {
            return main_cate;
        }

        public void setMain_cate(MainCateModel main_cate)
        {
            this.main_cate = main_cate;
        }

        public List<GoodModel> getSub_menu()
        {
            return sub_menu;
        }

        public void setSub_menu(List<GoodModel> sub_menu)
        {
            this.sub_menu = sub_menu;
        }

        public static class MainCateModel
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

        /**
         * is_effect is "1" on the shelf, "0" off it.
         */
        public static class GoodModel
        {
            /**
             * A string id, as the goods' other text fields are.
             */
            private String id;
            private String name;
            /**
             * An int that is 0 when the key is missing.
             */
            private int buy_count;
            /**
             * The price, kept as the server's text rather than parsed as a number.
             */
            private String price;
            /**
             * The image's address, kept as text; nothing here loads it.
             */
            private String image;
            /**
             * A string flag, so it has to be compared with "1" or "0" as text rather than as a
             * number or boolean.
             */
            private String is_effect;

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

            public int getBuy_count()
            {
                return buy_count;
            }

            public void setBuy_count(int buy_count)
            {
                this.buy_count = buy_count;
            }

            public String getPrice()
            {
                return price;
            }

            public void setPrice(String price)
            {
                this.price = price;
            }

            public String getImage()
            {
                return image;
            }

            public void setImage(String image)
            {
                this.image = image;
            }

            public String getIs_effect()
            {
                return is_effect;
            }

            public void setIs_effect(String is_effect)
            {
                this.is_effect = is_effect;
            }
        }
    }
}
