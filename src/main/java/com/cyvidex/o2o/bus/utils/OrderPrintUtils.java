/*
 * Prints a takeaway order receipt on a Bluetooth printer by sending text and format commands
 * through MyPrintUtil to the socket's output stream. The single method walks the order model top
 * to bottom: daily number and store name, order and delivery times, an item table, fees, the first
 * promotion, diners and amount paid, then address, delivery preference, consignee, mobile, remark
 * and order number. Alignment and size commands are switched between sections. Each field prints
 * only when present and non-empty, while blank lines and dash lines mostly print regardless.
 */
package com.cyvidex.o2o.bus.utils;

import android.bluetooth.BluetoothSocket;
import android.text.TextUtils;

import com.cyvidex.o2o.bus.model.TakeawayOrderDetailActModel;
import com.cyvidex.o2o.bus.model.TakeawayOrderDetailActModel.DcOrderDetailModel;
import com.cyvidex.o2o.bus.model.TakeawayOrderDetailActModel.DcOrderDetailModel.OrderMenuDetailModel.CartListDetailModel;
import com.cyvidex.o2o.bus.model.TakeawayOrderDetailActModel.DcOrderDetailModel.PromoteStr;
import com.cyvidex.o2o.bus.model.TakeawayOrderDetailActModel.SupplierLocationModel;

import java.io.IOException;
import java.util.List;

public class OrderPrintUtils {

    /**
     * A null socket prints nothing. The model itself is dereferenced directly, so it must be
     * non-null; only its nested parts are checked. The socket is not closed here and stays with
     * the caller.
     */
    public static void printTakeAwayOrder(BluetoothSocket bluetoothSocket, TakeawayOrderDetailActModel model) {

        if (bluetoothSocket != null) {

            try {

                // The stream is handed to MyPrintUtil before any command is sent, since every call
                // below goes through it.
                MyPrintUtil.setOutputStream(bluetoothSocket.getOutputStream());

                // 重置打印机
                MyPrintUtil.selectCommand(MyPrintUtil.RESET);
                // 设置行间距
                MyPrintUtil.selectCommand(MyPrintUtil.LINE_SPACING_DEFAULT);
                // 对齐方式：居中
                MyPrintUtil.selectCommand(MyPrintUtil.ALIGN_CENTER);
                // 字号：倍高倍宽
                MyPrintUtil.selectCommand(MyPrintUtil.DOUBLE_HEIGHT_WIDTH);
                // The daily order number prints centered in double size with a leading #, e.g.
                // "12" becomes "#12".
                if (model.getDc_order() != null) {
                    DcOrderDetailModel dcOrderDetailModel = model.getDc_order();
                    if (!TextUtils.isEmpty(dcOrderDetailModel.getToday_order_num())) {
                        MyPrintUtil.printText("#" + dcOrderDetailModel.getToday_order_num());
                    }
                }
                MyPrintUtil.printLine(2);
                // Size goes back to normal for the title and store name, still centered.
                MyPrintUtil.selectCommand(MyPrintUtil.NORMAL);
                MyPrintUtil.printText("**示例商城订单**");
                MyPrintUtil.printLine(2);
                if (model.getSupplier_location() != null) {
                    SupplierLocationModel supplierLocationModel = model.getSupplier_location();
                    if (!TextUtils.isEmpty(supplierLocationModel.getName())) {
                        MyPrintUtil.printText("*" + supplierLocationModel.getName() + "*");
                    }
                }
                MyPrintUtil.printLine(2);
                // Left alignment from here on suits the label-value rows built by printTwoData and
                // printThreeData.
                MyPrintUtil.selectCommand(MyPrintUtil.ALIGN_LEFT);
                if (model.getDc_order() != null) {
                    DcOrderDetailModel dcOrderDetailModel = model.getDc_order();
                    if (!TextUtils.isEmpty(dcOrderDetailModel.getCreate_time_format())) {
                        MyPrintUtil.printText(MyPrintUtil.printTwoData("下单时间:", "" + dcOrderDetailModel.getCreate_time_format()));
                    }
                }
                if (model.getDc_order() != null) {
                    DcOrderDetailModel dcOrderDetailModel = model.getDc_order();
                    if (!TextUtils.isEmpty(dcOrderDetailModel.getOrder_delivery_time())) {

                        String orderDeliveryTime = dcOrderDetailModel.getOrder_delivery_time();
                        // This blank line is printed only when a delivery time exists, so it
                        // separates the two time rows.
                        MyPrintUtil.printLine();

                        // The value "1" prints the as-soon-as-possible text; any other value
                        // prints the formatted delivery time, or nothing if that is empty.
                        if ("1".equals(orderDeliveryTime)) {
                            MyPrintUtil.printText(MyPrintUtil.printTwoData("配送时间:", "尽快送达"));
                        } else {
                            if (!TextUtils.isEmpty(dcOrderDetailModel.getOrder_delivery_time_format())) {
                                MyPrintUtil.printText(MyPrintUtil.printTwoData("配送时间:", "" + dcOrderDetailModel.getOrder_delivery_time_format()));
                            }
                        }
                    }
                }

                MyPrintUtil.printLine();
                MyPrintUtil.printDashLine();
                MyPrintUtil.printLine();
                // Header row of the item table, matching the three columns printed per item below.
                MyPrintUtil.printText(MyPrintUtil.printThreeData("商品", "数量", "单价"));
                MyPrintUtil.printLine();

                // One row per cart item: name, quantity, unit price. Because of the "" +
                // concatenation, a null field prints as the text null. No menu prints no rows.
                if (model.getDc_order() != null && model.getDc_order().getOrder_menu() != null
                        && model.getDc_order().getOrder_menu().getCart_list() != null) {
                    List<CartListDetailModel> cartListDetailModelList = model.getDc_order().getOrder_menu().getCart_list();

                    for (int i = 0; i < cartListDetailModelList.size(); i++) {
                        CartListDetailModel cartListDetailModel = cartListDetailModelList.get(i);
                        MyPrintUtil.printText(MyPrintUtil.printThreeData("" + cartListDetailModel.getName(), "" + cartListDetailModel.getNum(), "" + cartListDetailModel.getUnit_price()));
                        MyPrintUtil.printLine();
                    }
                }

                MyPrintUtil.printDashLine();
                MyPrintUtil.printLine();
                if (model.getDc_order() != null) {
                    DcOrderDetailModel dcOrderDetailModel = model.getDc_order();
                    if (!TextUtils.isEmpty(dcOrderDetailModel.getPackage_price())) {
                        MyPrintUtil.printText(MyPrintUtil.printTwoData("餐盒费", "" + dcOrderDetailModel.getPackage_price()));
                    }
                }
                MyPrintUtil.printLine();
                // When is_kill_delivery is "1" the free-delivery text is printed. Any other value,
                // or a null one, falls back to the delivery price, e.g. "0" with price "5" prints
                // the delivery fee row with 5, and an empty price prints no row.
                if (model.getDc_order() != null && model.getDc_order().getIs_kill_delivery() != null) {
                    if ("1".equals(model.getDc_order().getIs_kill_delivery())) {
                        MyPrintUtil.printText(MyPrintUtil.printTwoData("配送费", "免配送费"));
                    } else {
                        if (model.getDc_order() != null) {
                            DcOrderDetailModel dcOrderDetailModel = model.getDc_order();
                            if (!TextUtils.isEmpty(dcOrderDetailModel.getDelivery_price())) {
                                MyPrintUtil.printText(MyPrintUtil.printTwoData("配送费", "" + model.getDc_order().getDelivery_price()));
                            }
                        }
                    }
                } else {
                    if (model.getDc_order() != null) {
                        DcOrderDetailModel dcOrderDetailModel = model.getDc_order();
                        if (!TextUtils.isEmpty(dcOrderDetailModel.getDelivery_price())) {
                            MyPrintUtil.printText(MyPrintUtil.printTwoData("配送费", "" + model.getDc_order().getDelivery_price()));
                        }
                    }
                }
                MyPrintUtil.printLine();
                if (model.getDc_order() != null) {
                    DcOrderDetailModel dcOrderDetailModel = model.getDc_order();
                    // Only the first promotion is printed, and only when both its description and
                    // amount are non-empty; the amount gets a minus sign, so "3" prints as "-3".
                    if (dcOrderDetailModel.getPromote_str() != null) {

                        List<PromoteStr> promoteStrList = dcOrderDetailModel.getPromote_str();
                        if (promoteStrList.size() > 0) {
                            PromoteStr promoteStr = promoteStrList.get(0);
                            if (promoteStr != null) {
                                if (!TextUtils.isEmpty(promoteStr.getPromote_description()) && !TextUtils.isEmpty(promoteStr.getDiscount_amount())) {
                                    MyPrintUtil.printText(MyPrintUtil.printTwoData("" + promoteStr.getPromote_description(), "-" + promoteStr.getDiscount_amount()));
                                    MyPrintUtil.printLine();
                                }
                            }
                        }
                    }
                }

                MyPrintUtil.printDashLine();
                MyPrintUtil.printLine();

                if (model.getDc_order() != null) {

                    DcOrderDetailModel dcOrderDetailModel = model.getDc_order();
                    // The diners row carries its own dash line, so that separator appears only
                    // when the row does.
                    if (!TextUtils.isEmpty(dcOrderDetailModel.getDiners_number())) {
                        MyPrintUtil.printText(MyPrintUtil.printTwoData("用餐人数", "" + dcOrderDetailModel.getDiners_number()));
                        MyPrintUtil.printLine();
                        MyPrintUtil.printDashLine();
                    }
                }
                if (model.getDc_order() != null) {
                    DcOrderDetailModel dcOrderDetailModel = model.getDc_order();
                    if (!TextUtils.isEmpty(dcOrderDetailModel.getPay_price())) {
                        MyPrintUtil.printText(MyPrintUtil.printTwoData("已付", "" + dcOrderDetailModel.getPay_price()));
                    }
                }

                MyPrintUtil.printLine();
                MyPrintUtil.printDashLine();
                // Double size is used for the whole delivery block, from address through remark,
                // so the courier details stand out.
                MyPrintUtil.selectCommand(MyPrintUtil.DOUBLE_HEIGHT_WIDTH);
                if (model.getDc_order() != null) {

                    DcOrderDetailModel dcOrderDetailModel = model.getDc_order();
                    // Only the first address part is checked; the detail address is appended
                    // directly after it with no separator.
                    if (!TextUtils.isEmpty(model.getDc_order().getApi_address())) {

                        MyPrintUtil.printText(dcOrderDetailModel.getApi_address() + dcOrderDetailModel.getAddress());
                    }
                }
                MyPrintUtil.printLine(2);

                // Without an order this is null and neither preference line prints; only "1" and
                // "2" print a line.
                String sexLimit = model.getDc_order() != null ? model.getDc_order().getSame_sex_send() : null;

                if ("1".equals(sexLimit)) {
                    MyPrintUtil.printText("需要帅哥配送");
                    MyPrintUtil.printLine(2);
                } else if ("2".equals(sexLimit)) {
                    MyPrintUtil.printText("需要美女配送");
                    MyPrintUtil.printLine(2);
                }

                if (model.getDc_order() != null) {

                    DcOrderDetailModel dcOrderDetailModel = model.getDc_order();
                    if (!TextUtils.isEmpty(dcOrderDetailModel.getConsignee())) {
                        MyPrintUtil.printText("" + dcOrderDetailModel.getConsignee());
                    }
                }
                MyPrintUtil.printLine(2);

                if (model.getDc_order() != null) {

                    DcOrderDetailModel dcOrderDetailModel = model.getDc_order();
                    if (!TextUtils.isEmpty(dcOrderDetailModel.getMobile())) {
                        MyPrintUtil.printText("" + dcOrderDetailModel.getMobile());
                    }
                }

                MyPrintUtil.printLine(2);

                if (model.getDc_order() != null) {
                    DcOrderDetailModel dcOrderDetailModel = model.getDc_order();
                    if (!TextUtils.isEmpty(dcOrderDetailModel.getDc_comment())) {
                        MyPrintUtil.printText("备注: " + dcOrderDetailModel.getDc_comment());
                        MyPrintUtil.printLine(2);
                    }
                }
                // Size returns to normal before the order number, which prints left-aligned.
                MyPrintUtil.selectCommand(MyPrintUtil.NORMAL);
                if (model.getDc_order() != null) {
                    DcOrderDetailModel dcOrderDetailModel = model.getDc_order();
                    if (!TextUtils.isEmpty(dcOrderDetailModel.getOrder_sn())) {
                        MyPrintUtil.printText("订单号:" + dcOrderDetailModel.getOrder_sn());
                    }
                }

                MyPrintUtil.printLine(2);
                MyPrintUtil.selectCommand(MyPrintUtil.ALIGN_CENTER);
                MyPrintUtil.printText("***完***");
                // Four feeds leave blank paper after the centered end marker.
                MyPrintUtil.printLine(4);

            } catch (IOException e) {

                // A write failure stops the receipt where it failed; the exception is only logged
                // and the method returns normally.
                e.printStackTrace();
            }
        }
    }
}
