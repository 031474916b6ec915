/*
 * Turns taps on push notifications into app navigation. openActivity and openUrl both route to
 * dealWithCustomAction. That method converts the message extras into a JpushDataModel and switches
 * on its numeric type. Type 1 and unknown types launch the app, and type 4 opens PreMainActivity
 * with a URL. Type 6 opens the order detail screen, or starts the app's launch activity with the
 * order keys in a bundle. Types 2 and 3 do nothing. The other callbacks keep the library's own
 * behaviour.
 */
package com.cyvidex.o2o.bus.umeng;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.cyvidex.library.utils.SDTypeParseUtil;
import com.cyvidex.o2o.bus.activity.PreMainActivity;
import com.cyvidex.o2o.bus.activity.TakeawayOrderDetailActivity;
import com.cyvidex.o2o.bus.model.JpushDataModel;
import com.cyvidex.o2o.bus.utils.SystemUtil;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

import java.util.Map;

public class AppUmengNotificationClickHandler extends UmengNotificationClickHandler {


    /**
     * This override and the next two only delegate to the library.
     */
    @Override
    public void autoUpdate(Context context, UMessage msg) {
        super.autoUpdate(context, msg);
    }

    @Override
    public void dismissNotification(Context context, UMessage msg) {
        super.dismissNotification(context, msg);
    }

    @Override
    public void handleMessage(Context context, UMessage msg) {
        super.handleMessage(context, msg);
    }

    /**
     * The library's own activity and URL handling is bypassed, and the message extras decide where
     * the tap goes.
     */
    @Override
    public void openActivity(Context context, UMessage msg) {

        dealWithCustomAction(context, msg);
    }

    @Override
    public void openUrl(Context context, UMessage msg) {
        dealWithCustomAction(context, msg);

    }

    /**
     * Reached from type 1 and from the default case.
     */
    @Override
    public void launchApp(Context context, UMessage msg) {

        super.launchApp(context, msg);
    }

    @Override
    public void dealWithCustomAction(Context context, UMessage msg) {
        // Null when the message or its extras are null; the tap then does nothing.
        JpushDataModel model = parseData2Model(context, msg);
        if (model != null) {
            // Missing or non-numeric types become 0, which falls to the default case. For example,
            // "6" becomes 6, and "abc" becomes 0, which launches the app.
            int type = SDTypeParseUtil.getInt(model.getType(), 0);
            model.getData();
            switch (type) {
                case 1:
                    launchApp(context, msg);
                    break;
                case 2:
                    break;
                case 3:
                    break;
                case 4:
                    Intent urlIntent = new Intent(context, PreMainActivity.class);
                    urlIntent.putExtra("extra_url", model.getUrl());
                    // A new-task flag is required when an activity is started from a context that
                    // is not an Activity.
                    urlIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(urlIntent);
                    break;

                case 6://新订单
                    // The detail screen opens only when the extras hold both "lid" and "data_id";
                    // otherwise this branch starts nothing.
                    if (SystemUtil.isAppRunning(context)) {
                        if (msg.extra != null) {
                            if (msg.extra.containsKey("lid") && msg.extra.containsKey("data_id")) {

                                Intent intent = new Intent(context, TakeawayOrderDetailActivity.class);
                                intent.putExtra("locationId",msg.extra.get("lid"));
                                intent.putExtra("orderId",msg.extra.get("data_id"));
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(intent);
                                // Leaves the method directly; nothing follows the switch, so the
                                // effect is the same as break.
                                return;
                            }

                        }

                    } else {
                        if (SystemUtil.isBackground(context)) {
                            if (SystemUtil.isAppRunning(context)) {
                                if (msg.extra != null) {
                                    if (msg.extra.containsKey("lid") && msg.extra.containsKey("data_id")) {

                                        Intent intent = new Intent(context, TakeawayOrderDetailActivity.class);
                                        intent.putExtra("locationId",msg.extra.get("lid"));
                                        intent.putExtra("orderId",msg.extra.get("data_id"));
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        context.startActivity(intent);
                                        return;
                                    }
                                }
                            } else {
                                // Opens the app's launch activity. RESET_TASK_IF_NEEDED brings an
                                // existing task to the front in its launch state.
                                Intent intent = context.getPackageManager().getLaunchIntentForPackage("com.cyvidex.o2o.bus");
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                                Bundle bundle = new Bundle();
                                bundle.putString("locationId",msg.extra.get("lid"));
                                bundle.putString("dataId",msg.extra.get("data_id"));
                                // The order travels as a Bundle under "new_takeaway_order", with
                                // the order id under "dataId", while the detail screen above
                                // receives it as "orderId".
                                intent.putExtra("new_takeaway_order", bundle);
                                context.startActivity(intent);
                            }
                        } else {
                            Intent intent = context.getPackageManager().getLaunchIntentForPackage("com.cyvidex.o2o.bus");
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                            Bundle bundle = new Bundle();
                            bundle.putString("locationId",msg.extra.get("lid"));
                            bundle.putString("dataId",msg.extra.get("data_id"));
                            intent.putExtra("new_takeaway_order", bundle);
                            context.startActivity(intent);
                        }

                    }
                    break;

                // Any type not listed, including the 0 given for a missing type, launches the app.
                default:
                    launchApp(context, msg);
            }
        }

    }


    /**
     * The extras map goes through a JSON string so that fastjson can fill the model fields whose
     * names match map keys; keys with no matching field are dropped, and fields with no matching
     * key stay unset.
     */
    private JpushDataModel parseData2Model(Context context, UMessage msg) {
        if (msg != null) {
            Map<String, String> mapData = msg.extra;
            if (mapData != null) {
                String json = JSON.toJSONString(mapData);
                return JSON.parseObject(json, JpushDataModel.class);
            }
        }

        return null;
    }
}
