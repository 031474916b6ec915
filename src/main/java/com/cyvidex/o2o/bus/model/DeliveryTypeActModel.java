/*
 * Carries one delivery type string, which the order poller compares with "0" and "3" before taking
 * an order.
 */
package com.cyvidex.o2o.bus.model;

public class DeliveryTypeActModel extends BaseActModel
{

    private String delivery_type;

    public String getDelivery_type()
    {
        return delivery_type;
    }

    public void setDelivery_type(String delivery_type)
    {
        this.delivery_type = delivery_type;
    }
}
