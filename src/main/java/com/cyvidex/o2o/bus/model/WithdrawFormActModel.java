/*
 * Carries the withdraw form's data inside one nested bean: three bank fields and the amount that
 * can be withdrawn, all as text.
 */
package com.cyvidex.o2o.bus.model;

/**
 * Withdraw form: the bound card and the balance that can be withdrawn.
 */
public class WithdrawFormActModel extends BaseActModel
{
    /**
     * Named supplier_info but typed WithdrawFormModel; null until set.
     */
    private WithdrawFormModel supplier_info;

    public WithdrawFormModel getSupplier_info()
    {
        return supplier_info;
    }

    public void setSupplier_info(WithdrawFormModel supplier_info)
    {
        this.supplier_info = supplier_info;
    }

    public static class WithdrawFormModel
    {
        private String bank_name;
        private String bank_info;
        private String bank_user;
        /**
         * The server's text, so an entered amount must be compared numerically after parsing, e.g.
         * "100.00" parses to 100.0.
         */
        private String money;

        public String getBank_name()
        {
            return bank_name;
        }

        public void setBank_name(String bank_name)
        {
            this.bank_name = bank_name;
        }

        public String getBank_info()
        {
            return bank_info;
        }

        public void setBank_info(String bank_info)
        {
            this.bank_info = bank_info;
        }

        public String getBank_user()
        {
            return bank_user;
        }

        public void setBank_user(String bank_user)
        {
            this.bank_user = bank_user;
        }

        public String getMoney()
        {
            return money;
        }

        public void setMoney(String money)
        {
            this.money = money;
        }
    }
}
