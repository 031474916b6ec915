/*
 * An event value holding one order id, set once by the constructor, with no setter to change it
 * afterwards.
 */
package com.cyvidex.o2o.bus.event;

/**
 * Asks the orders screen to offer the delivery methods for taking one order.
 */
public class EChoseDeliveryMethod {

    private String orderId;

    public EChoseDeliveryMethod(String orderId) {
        this.orderId = orderId;
    }

    public String getOrderId() {
        return orderId;
    }
}
