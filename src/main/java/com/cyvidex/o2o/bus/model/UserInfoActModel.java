/*
 * Carries the login answer, whose only field here is the account with its numeric id and login
 * name.
 */
package com.cyvidex.o2o.bus.model;

/**
 * Login answer.
 */
public class UserInfoActModel extends BaseActModel
{
    /**
     * Null until set; read the id and name through it.
     */
    private AccountInfoModel account_info;

    public AccountInfoModel getAccount_info()
    {
        return account_info;
    }

    public void setAccount_info(AccountInfoModel account_info)
    {
        this.account_info = account_info;
    }

    /**
     * The logged-in account: its id (the push alias) and login name.
     */
    public static class AccountInfoModel
    {
        /**
         * An int, so an absent id reads as 0 rather than null.
         */
        private int id;
        private String account_name;

        public int getId()
        {
            return id;
        }

        public void setId(int id)
        {
            this.id = id;
        }

        public String getAccount_name()
        {
            return account_name;
        }

        public void setAccount_name(String account_name)
        {
            this.account_name = account_name;
        }
    }
}
