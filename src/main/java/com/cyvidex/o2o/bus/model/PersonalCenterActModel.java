/*
 * An answer model for the merchant's own summary. item holds the picture, phone, balance, store
 * count, names and audit fields, all filled by name from the JSON.
 */
package com.cyvidex.o2o.bus.model;

/**
 * Me tab answer.
 */
public class PersonalCenterActModel extends BaseActModel
{
    /**
     * Null when the answer has no item, so each field must be read through a null check.
     */
    private PersonalCenterModel item;

    public PersonalCenterModel getItem()
    {
        return item;
    }

    public void setItem(PersonalCenterModel item)
    {
        this.item = item;
    }

    /**
     * allow_publish_verify is "1" when the release-audit line is shown.
     */
    public static class PersonalCenterModel
    {
        /**
         * The picture's address, kept as text; nothing here loads it.
         */
        private String preview;
        private String mobile;
        /**
         * The balance, kept as the server's string rather than parsed as a number.
         */
        private String money;
        /**
         * The only numeric field; it is 0 when the key is missing, just as it would be for a
         * merchant with no stores.
         */
        private int location_count;
        /**
         * name and agency_name are two separate strings, kept as sent.
         */
        private String name;
        private String agency_name;
        /**
         * A string flag, so it has to be compared by its text rather than treated as a boolean.
         */
        private String allow_publish_verify;
        /**
         * Kept as text beside the flag above; nothing here parses it.
         */
        private String publish_verify_balance;

        public String getPreview()
        {
            return preview;
        }

        public void setPreview(String preview)
        {
            this.preview = preview;
        }

        public String getMobile()
        {
            return mobile;
        }

        public void setMobile(String mobile)
        {
            this.mobile = mobile;
        }

        public String getMoney()
        {
            return money;
        }

        public void setMoney(String money)
        {
            this.money = money;
        }

        public int getLocation_count()
        {
            return location_count;
        }

        public void setLocation_count(int location_count)
        {
            this.location_count = location_count;
        }

        public String getName()
        {
            return name;
        }

        public void setName(String name)
        {
            this.name = name;
        }

        public String getAgency_name()
        {
            return agency_name;
        }

        public void setAgency_name(String agency_name)
        {
            this.agency_name = agency_name;
        }

        public String getAllow_publish_verify()
        {
            return allow_publish_verify;
        }

        public void setAllow_publish_verify(String allow_publish_verify)
        {
            this.allow_publish_verify = allow_publish_verify;
        }

        public String getPublish_verify_balance()
        {
            return publish_verify_balance;
        }

        public void setPublish_verify_balance(String publish_verify_balance)
        {
            this.publish_verify_balance = publish_verify_balance;
        }
    }
}
