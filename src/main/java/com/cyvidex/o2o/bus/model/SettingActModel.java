/*
 * Settings response that nests a SettingModel conf, whose SHOP_TEL and REPLY_ADDRESS each wrap a
 * single value string, beside an about-us string and a status int. Reaching the phone text takes
 * getConf().getSHOP_TEL().getValue(), and every level is null until its setter runs.
 */
package com.cyvidex.o2o.bus.model;

public class SettingActModel extends BaseActModel
{

    /**
     * Stays null until setConf runs, so a reader chaining into it needs a null check at each
     * level.
     */
    private SettingModel conf;
    private String APP_ABOUT_US;
    private int biz_user_status;

    public int getBiz_user_status() {
        return biz_user_status;
    }

    public void setBiz_user_status(int biz_user_status) {
        this.biz_user_status = biz_user_status;
    }

    public SettingModel getConf()
    {
        return conf;
    }

    public void setConf(SettingModel conf)
    {
        this.conf = conf;
    }

    public String getAPP_ABOUT_US()
    {
        return APP_ABOUT_US;
    }

    public void setAPP_ABOUT_US(String APP_ABOUT_US)
    {
        this.APP_ABOUT_US = APP_ABOUT_US;
    }

    /**
     * Static nested, so it can be built without a SettingActModel instance; its two members use
     * separate wrapper types even though both hold only a value string.
     */
    public static class SettingModel
    {

        private ShopTelModel SHOP_TEL;
        private ReplyAddressModel REPLY_ADDRESS;

        public ShopTelModel getSHOP_TEL()
        {
            return SHOP_TEL;
        }

        public void setSHOP_TEL(ShopTelModel SHOP_TEL)
        {
            this.SHOP_TEL = SHOP_TEL;
        }

        public ReplyAddressModel getREPLY_ADDRESS()
        {
            return REPLY_ADDRESS;
        }

        public void setREPLY_ADDRESS(ReplyAddressModel REPLY_ADDRESS)
        {
            this.REPLY_ADDRESS = REPLY_ADDRESS;
        }


        public static class ReplyAddressModel
        {

            private String value;

            public String getValue()
            {
                return value;
            }

            public void setValue(String value)
            {
                this.value = value;
            }
        }

        public static class ShopTelModel
        {

            private String value;

            public String getValue()
            {
                return value;
            }

            public void setValue(String value)
            {
                this.value = value;
            }
        }
    }
}
