/*
 * An answer model whose supplier_info holds three strings about the bound card, filled by field
 * name from the JSON.
 */
package com.cyvidex.o2o.bus.model;

/**
 * The bank card bound to the merchant, if any.
 */
public class BindedBankInfoActModel extends BaseActModel
{
    /**
     * Null when the answer carries no supplier_info key.
     */
    private BindedBankCardInfoModel supplier_info;

    public BindedBankCardInfoModel getSupplier_info()
    {
        return supplier_info;
    }

    public void setSupplier_info(BindedBankCardInfoModel supplier_info)
    {
        this.supplier_info = supplier_info;
    }

    /**
     * bank_name, bank_user and bank_info are kept exactly as sent; nothing here checks or formats
     * them.
     */
    public static class BindedBankCardInfoModel
    {
        private String bank_name;
        private String bank_user;
        private String bank_info;

        public String getBank_name()
        {
            return bank_name;
        }

        public void setBank_name(String bank_name)
        {
            this.bank_name = bank_name;
        }

        public String getBank_user()
        {
            return bank_user;
        }

        public void setBank_user(String bank_user)
        {
            this.bank_user = bank_user;
        }

        public String getBank_info()
        {
            return bank_info;
        }

        public void setBank_info(String bank_info)
        {
            this.bank_info = bank_info;
        }
    }
}
