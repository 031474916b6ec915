/*
 * Event object carrying a new-order count, set by the constructor or the setter with no range
 * check.
 */
package com.cyvidex.o2o.bus.event;

public class ENotViewed {

    private int newOrderCount;

    public ENotViewed(int newOrderCount) {
        this.newOrderCount = newOrderCount;
    }

    public int getNewOrderCount() {
        return newOrderCount;
    }

    public void setNewOrderCount(int newOrderCount) {
        this.newOrderCount = newOrderCount;
    }
}
