/*
 * An answer model holding one store under item: its name, city, address, contact, phone, opening
 * time and two yes/no flags. Every field is a string from the JSON.
 */
package com.cyvidex.o2o.bus.model;

/**
 * One store's details.
 */
public class StoreDetailActModel extends BaseActModel
{
    /**
     * Null when the answer has no item, so each field must be read through a null check.
     */
    private StoreDetailModel item;

    public StoreDetailModel getItem()
    {
        return item;
    }

    public void setItem(StoreDetailModel item)
    {
        this.item = item;
    }

    /**
     * is_main and open_store_payment are "1" for yes.
     */
    public static class StoreDetailModel
    {
        private String name;
        /**
         * city_name and address are separate strings; nothing here joins them.
         */
        private String city_name;
        private String address;
        private String contact;
        private String tel;
        /**
         * The opening hours, kept as one text and not split into times.
         */
        private String open_time;
        /**
         * Both flags are strings, so a check has to compare them with "1" as text rather than
         * treat them as booleans or numbers.
         */
        private String is_main;
        /**
         * Null when the key is missing, which is different from any "1" test passing.
         */
        private String open_store_payment;

        public String getName()
        {
            return name;
        }

        public void setName(String name)
        {
            this.name = name;
        }

        public String getCity_name()
        {
            return city_name;
        }

        public void setCity_name(String city_name)
        {
            this.city_name = city_name;
        }

        public String getAddress()
        {
            return address;
        }

        public void setAddress(String address)
        {
            this.address = address;
        }

        public String getContact()
        {
            return contact;
        }

        public void setContact(String contact)
        {
            this.contact = contact;
        }

        public String getTel()
        {
            return tel;
        }

        public void setTel(String tel)
        {
            this.tel = tel;
        }

        public String getOpen_time()
        {
            return open_time;
        }

        public void setOpen_time(String open_time)
        {
            this.open_time = open_time;
        }

        public String getIs_main()
        {
            return is_main;
        }

        public void setIs_main(String is_main)
        {
            this.is_main = is_main;
        }

        public String getOpen_store_payment()
        {
            return open_store_payment;
        }

        public void setOpen_store_payment(String open_store_payment)
        {
            this.open_store_payment = open_store_payment;
        }
    }
}
