/*
 * Wraps each backend endpoint as a static method that returns nothing and reports back only
 * through the handler it is given. Every method follows the same steps: build a new
 * AppRequestParams, name the controller with putCtl, usually name the action with putAct, add the
 * endpoint's fields, then post through the shared AppHttpUtil instance with the caller's handler.
 * The handler's type argument names the response model that endpoint answers with. The class keeps
 * no fields, so its methods share no state of their own; only main and getOrdersInfo set no
 * action.
 */
package com.cyvidex.o2o.bus.common;

import android.text.TextUtils;

import com.cyvidex.o2o.bus.http.AppHttpUtil;
import com.cyvidex.o2o.bus.http.AppRequestCallback;
import com.cyvidex.o2o.bus.http.AppRequestParams;
import com.cyvidex.o2o.bus.model.BalanceActModel;
import com.cyvidex.o2o.bus.model.BaseActModel;
import com.cyvidex.o2o.bus.model.BindedBankInfoActModel;
import com.cyvidex.o2o.bus.model.DeliveryTypeActModel;
import com.cyvidex.o2o.bus.model.DrawDetailActModel;
import com.cyvidex.o2o.bus.model.FundingDetailActModel;
import com.cyvidex.o2o.bus.model.NewsListActModel;
import com.cyvidex.o2o.bus.model.NewsModel;
import com.cyvidex.o2o.bus.model.OrdersInfoActModel;
import com.cyvidex.o2o.bus.model.PersonalCenterActModel;
import com.cyvidex.o2o.bus.model.SettingActModel;
import com.cyvidex.o2o.bus.model.StoreDetailActModel;
import com.cyvidex.o2o.bus.model.StoreListActModel;
import com.cyvidex.o2o.bus.model.SweepCodeResultActModel;
import com.cyvidex.o2o.bus.model.TakeawayBtnActModel;
import com.cyvidex.o2o.bus.model.TakeawayGoodActModel;
import com.cyvidex.o2o.bus.model.TakeawayOrderDetailActModel;
import com.cyvidex.o2o.bus.model.TakeawayOrderListActModel;
import com.cyvidex.o2o.bus.model.UseCouponActModel;
import com.cyvidex.o2o.bus.model.UserInfoActModel;
import com.cyvidex.o2o.bus.model.VerificationRecordActModel;
import com.cyvidex.o2o.bus.model.VerifyDetailsActModel;
import com.cyvidex.o2o.bus.model.WithdrawFormActModel;
import com.cyvidex.o2o.bus.model.WorkbenchActModel;

public class CommonInterface {
    /**
     * Sends the account name, password and device token to the biz_user controller's dologin
     * action; the handler is typed for a UserInfoActModel.
     */
    public static void login(String accountName, String accountPwd,String deviceToken, AppRequestCallback<UserInfoActModel> handler){
        AppRequestParams params = new AppRequestParams();
        params.putCtl("biz_user");
        params.putAct("dologin");
        // 账号
        params.put("account_name", accountName);
        // 登录密码
        params.put("account_password", accountPwd);
        // 推送标示符
        params.put("device_token", deviceToken);
        AppHttpUtil.getInstance().post(params,handler);
    }

    /**
     * Requests the biz_shop_verify controller with no action named. The lid field is added only
     * when non-empty, so null and the empty string both produce a request with no lid field at all
     * rather than an empty value.
     */
    public static void main(String lid,AppRequestCallback<WorkbenchActModel> handler) {
        AppRequestParams params = new AppRequestParams();
        params.putCtl("biz_shop_verify");
        if (!TextUtils.isEmpty(lid)){
            params.put("lid", lid);
        }
        AppHttpUtil.getInstance().post(params,handler);
    }

    /**
     * 获取订单信息接口
     * @param lid
     * @param handler
     */
    public static void getOrdersInfo(String lid, AppRequestCallback<OrdersInfoActModel> handler){
        AppRequestParams params = new AppRequestParams();
        params.putCtl("biz_manage");
        params.put("lid", lid);
        AppHttpUtil.getInstance().post(params,handler);
    }

    /**
     * 获取外卖订单列表接口
     * @param lid
     * @param sort
     * @param page
     * @param handler
     */
    public static void getTakeawayOrderList(String  lid,int sort,int page, AppRequestCallback<TakeawayOrderListActModel> handler){
        AppRequestParams params = new AppRequestParams();
        params.putCtl("biz_dc_order");
        params.putAct("biz_index");
        params.put("page", page);
        params.put("lid", lid);
        params.put("sort", sort);
        AppHttpUtil.getInstance().post(params,handler);
    }

    /**
     * 获取外卖订单详情接口
     * @param lid
     * @param id
     * @param handler
     */
    public static void getTakeawayOrderDetail(String lid, String id, AppRequestCallback<TakeawayOrderDetailActModel> handler){
        AppRequestParams params = new AppRequestParams();
        params.putCtl("biz_dc_order");
        params.putAct("view");
        params.put("lid", lid);
        params.put("data_id", id);
        AppHttpUtil.getInstance().post(params,handler);
    }

    /**
     * 接单接口
     * @param id
     * @param type
     * @param handler
     */
    public static void takeOrder(String id, int type, AppRequestCallback<TakeawayBtnActModel> handler){
        AppRequestParams params = new AppRequestParams();
        params.putCtl("biz_dc_order");
        params.putAct("accept_order");
        params.put("id", id);
        params.put("type", type);
        AppHttpUtil.getInstance().post(params,handler);
    }

    /**
     * 关闭接口
     * @param id
     * @param handler
     */
    public static void closeOrder(String id, AppRequestCallback<TakeawayBtnActModel> handler){
        AppRequestParams params = new AppRequestParams();
        params.putCtl("biz_dc_order");
        params.putAct("close_order");
        params.put("id", id);
        AppHttpUtil.getInstance().post(params,handler);
    }

    /**
     * 完成接口
     * @param id
     * @param handler
     */
    public static void confirmOrder(String id, AppRequestCallback<TakeawayBtnActModel> handler){
        AppRequestParams params = new AppRequestParams();
        params.putCtl("biz_dc_order");
        params.putAct("over_order");
        params.put("id", id);
        AppHttpUtil.getInstance().post(params,handler);
    }

    /**
     * 券码验证
     * @param pwd
     * @param handler
     */
    public static void couponCertification(String pwd, AppRequestCallback<SweepCodeResultActModel> handler){
        AppRequestParams params = new AppRequestParams();
        params.putCtl("biz_shop_verify");
        params.putAct("coupon_check");
        params.put("coupon_pwd", pwd);
        AppHttpUtil.getInstance().post(params,handler);
    }

    /**
     * 券码使用
     * @param id
     * @param pwd
     * @param handler
     */
    public static void useCoupons(String id, String pwd, AppRequestCallback<UseCouponActModel> handler){
        AppRequestParams params = new AppRequestParams();
        params.putCtl("biz_shop_verify");
        params.putAct("coupon_use");
        params.put("location_id", id);
        params.put("coupon_pwd", pwd);
        AppHttpUtil.getInstance().post(params,handler);
    }

    /**
     * 核销记录
     * @param page
     * @param handler
     */
    public static void verificationRecordList(int page, AppRequestCallback<VerificationRecordActModel> handler){
        AppRequestParams params = new AppRequestParams();
        params.putCtl("biz_shop_verify");
        params.putAct("coupon_use_log");
        params.put("page", page);
        AppHttpUtil.getInstance().post(params,handler);
    }

    /**
     * 核销详单
     * @param id
     * @param handler
     */
    public static void couponUsageDetails(String id, AppRequestCallback<VerifyDetailsActModel> handler){
        AppRequestParams params = new AppRequestParams();
        params.putCtl("biz_youhuiv");
        params.putAct("record");
        params.put("data_id", id);
        AppHttpUtil.getInstance().post(params,handler);
    }

    /**
     * 个人中心
     * @param handler
     */
    public static void personalCenter(AppRequestCallback<PersonalCenterActModel> handler){
        AppRequestParams params = new AppRequestParams();
        params.putCtl("biz_center");
        params.putAct("index");
        AppHttpUtil.getInstance().post(params,handler);
    }

    /**
     * 退出
     * @param handler
     */
    public static void logout(AppRequestCallback<BaseActModel> handler) {
        AppRequestParams params = new AppRequestParams();
        params.putCtl("biz_user");
        params.putAct("loginout");
        AppHttpUtil.getInstance().post(params,handler);
    }

    /**
     * 获取设置列表信息
     * @param handler
     */
    public static void settingInfo(AppRequestCallback<SettingActModel> handler){
        AppRequestParams params = new AppRequestParams();
        params.putCtl("biz_info_setting");
        params.putAct("index");
        AppHttpUtil.getInstance().post(params,handler);
    }

    /**
     * 获取配送方式
     * @param lid
     * @param handler
     */
    public static void getDeliveryMethod(String lid, AppRequestCallback<DeliveryTypeActModel> handler){
        AppRequestParams params = new AppRequestParams();
        params.putCtl("biz_info_setting");
        params.putAct("get_delivery_type");
        params.put("lid", lid);
        AppHttpUtil.getInstance().post(params,handler);
    }

    /**
     * 获取余额数据接口
     * @param handler
     */
    public static void getBalanceInfo(AppRequestCallback<BalanceActModel> handler){
        AppRequestParams params = new AppRequestParams();
        params.putCtl("biz_money_index");
        params.putAct("index");
        AppHttpUtil.getInstance().post(params,handler);
    }

    /**
     * 获取资金明细数据接口
     * @param page
     * @param type
     * @param handler
     */
    public static void getFundingDetails(int type,int page, AppRequestCallback<FundingDetailActModel> handler){
        AppRequestParams params = new AppRequestParams();
        params.putCtl("biz_withdrawal");
        params.putAct("money_log");
        params.put("page", page);
        params.put("type", type);
        AppHttpUtil.getInstance().post(params,handler);
    }

    /**
     * 提现填写表单
     * @param handler
     */
    public static void withdrawTheForm(AppRequestCallback<WithdrawFormActModel> handler){
        AppRequestParams params = new AppRequestParams();
        params.putCtl("biz_withdrawal");
        params.putAct("submit_form");
        AppHttpUtil.getInstance().post(params,handler);
    }

    /**
     * 确认提现
     * @param money
     * @param pwd
     * @param handler
     */
    public static void confirmWithdraw(String money, String pwd, AppRequestCallback<BaseActModel> handler){
        AppRequestParams params = new AppRequestParams();
        params.putCtl("biz_withdrawal");
        params.putAct("do_submit");
        params.put("money", money);
        params.put("pwd_verify", pwd);
        AppHttpUtil.getInstance().post(params,handler);
    }

    /**
     * 获取已绑定银行卡信息
     * @param handler
     */
    public static void getBindedBankCardInfo(AppRequestCallback<BindedBankInfoActModel> handler){
        AppRequestParams params = new AppRequestParams();
        params.putCtl("biz_withdrawal");
        params.putAct("bindbank");
        AppHttpUtil.getInstance().post(params,handler);
    }

    /**
     * 绑定银行卡接口
     * @param bankName
     * @param bankNum
     * @param bankUser
     * @param smsVerify
     * @param handler
     */
    public static void bindBankCard(String bankName,String bankNum,String bankUser,String smsVerify, AppRequestCallback<BaseActModel> handler){
        AppRequestParams params = new AppRequestParams();
        params.putCtl("biz_withdrawal");
        params.putAct("do_bindbank");
        params.put("bank_name", bankName);
        params.put("bank_num", bankNum);
        params.put("bank_user", bankUser);
        params.put("sms_verify", smsVerify);
        AppHttpUtil.getInstance().post(params,handler);
    }

    /**
     * 获取提现记录列表接口
     * @param page
     * @param handler
     */
    public static void getDrawDetails(int page, AppRequestCallback<DrawDetailActModel> handler){
        AppRequestParams params = new AppRequestParams();
        params.putCtl("biz_withdrawal");
        params.putAct("withdraw_log");
        params.put("page", page);
        AppHttpUtil.getInstance().post(params,handler);
    }

    /**
     * 获取门店列表接口
     * @param page
     * @param handler
     */
    public static void getStoreList(int page, AppRequestCallback<StoreListActModel> handler){
        AppRequestParams params = new AppRequestParams();
        params.putCtl("biz_location");
        params.putAct("index");
        params.put("page", page);
        AppHttpUtil.getInstance().post(params,handler);
    }

    /**
     * 获取门店详情接口
     * @param id
     * @param handler
     */
    public static void getStoreDetails(String id, AppRequestCallback<StoreDetailActModel> handler){
        AppRequestParams params = new AppRequestParams();
        params.putCtl("biz_location");
        params.putAct("detail");
        params.put("id", id);
        AppHttpUtil.getInstance().post(params,handler);
    }

    /**
     * 获取验证码接口
     * @param handler
     */
    public static void getVfCode(AppRequestCallback<BaseActModel> handler){
        AppRequestParams params = new AppRequestParams();
        params.putCtl("biz_withdrawal");
        params.putAct("send_sms_code");
        AppHttpUtil.getInstance().post(params,handler);
    }
    /**
     * Calls the biz_msg index action with no fields; the handler is typed for NewsModel rather
     * than an ActModel class.
     */
    public static void getNews(AppRequestCallback<NewsModel> handler){
        AppRequestParams params = new AppRequestParams();
        params.putCtl("biz_msg");
        params.putAct("index");
        AppHttpUtil.getInstance().post(params,handler);
    }
    /**
     * The type argument is sent under the key cate, matching the action name, together with page.
     */
    public static void getNewsList(int page,String type, AppRequestCallback<NewsListActModel> handler){
        AppRequestParams params = new AppRequestParams();
        params.putCtl("biz_msg");
        params.putAct("cate");
        params.put("page", page);
        params.put("cate", type);
        AppHttpUtil.getInstance().post(params,handler);
    }

    /**
     * 获取外卖商品列表接口
     * @param lid
     * @param handler
     */
    public static void getTakeawayGoodList(String lid, AppRequestCallback<TakeawayGoodActModel> handler){
        AppRequestParams params = new AppRequestParams();
        params.putCtl("biz_menu");
        params.putAct("index");
        params.put("lid", lid);
        AppHttpUtil.getInstance().post(params,handler);
    }

    /**
     * 外卖商品上下架接口
     * @param lid
     * @param id
     * @param handler
     */
    public static void takeawayGoodShelfOrDropOff(String lid, String id, AppRequestCallback<BaseActModel> handler){
        AppRequestParams params = new AppRequestParams();
        params.putCtl("biz_menu");
        params.putAct("cut_effect");
        params.put("lid", lid);
        params.put("menu_id", id);
        AppHttpUtil.getInstance().post(params,handler);
    }
}
