/*
 * A one-field local record of who is logged in, plus the step that saves it after a login and can
 * announce it on the event bus.
 */
package com.cyvidex.o2o.bus.model;

import com.cyvidex.o2o.bus.dao.LocalUserModelDao;
import com.cyvidex.o2o.bus.event.ELoginSuccess;
import com.sunday.eventbus.SDEventManager;

/**
 * The logged-in user, kept locally through LocalUserModelDao. user_id is the push alias.
 */
public class LocalUserModel
{
    private int user_id;

    public int getUser_id()
    {
        return user_id;
    }

    public void setUser_id(int user_id)
    {
        this.user_id = user_id;
    }

    /**
     * Stores the account of a successful login as the local user.
     *
     * @param postEvent true also posts ELoginSuccess
     */
    public static void dealLoginSuccess(UserInfoActModel.AccountInfoModel model, boolean postEvent)
    {
        LocalUserModel user = new LocalUserModel();
        // Only the account id is kept; the account's other fields are dropped.
        user.setUser_id(model.getId());
        // The insert comes before the post, so handlers of ELoginSuccess run after the insert call
        // has returned.
        LocalUserModelDao.insertModel(user);
        if (postEvent)
        {
            SDEventManager.post(new ELoginSuccess());
        }
    }
}
