/*
 * A server answer parsed by AppRequestCallback: the base status and message, plus the merchant's
 * balance and bank under supplier_info.
 */
package com.cyvidex.o2o.bus.model;

/**
 * Balance screen answer.
 */
public class BalanceActModel extends BaseActModel
{
    /**
     * The field name matches the JSON key; it is null when the answer leaves that key out.
     */
    private BalanceInfoModel supplier_info;

    public BalanceInfoModel getSupplier_info()
    {
        return supplier_info;
    }

    public void setSupplier_info(BalanceInfoModel supplier_info)
    {
        this.supplier_info = supplier_info;
    }

    /**
     * bank_name is empty while no bank card is bound.
     */
    public static class BalanceInfoModel
    {
        /**
         * Kept as the server's text, not parsed as a number.
         */
        private String money;
        private String bank_name;

        public String getMoney()
        {
            return money;
        }

        public void setMoney(String money)
        {
            this.money = money;
        }

        public String getBank_name()
        {
            return bank_name;
        }

        public void setBank_name(String bank_name)
        {
            this.bank_name = bank_name;
        }
    }
}
