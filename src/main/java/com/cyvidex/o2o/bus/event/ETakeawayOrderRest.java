/*
 * Event object holding two order counters, toBePickUp and toBeCompleted, both set by the
 * constructor and each replaceable on its own through its setter, with no range checks.
 */
package com.cyvidex.o2o.bus.event;

public class ETakeawayOrderRest {

    private int toBePickUp;
    private int toBeCompleted;

    public ETakeawayOrderRest(int toBePickUp, int toBeCompleted) {
        this.toBePickUp = toBePickUp;
        this.toBeCompleted = toBeCompleted;
    }

    public int getToBePickUp() {
        return toBePickUp;
    }

    public void setToBePickUp(int toBePickUp) {
        this.toBePickUp = toBePickUp;
    }

    public int getToBeCompleted() {
        return toBeCompleted;
    }

    public void setToBeCompleted(int toBeCompleted) {
        this.toBeCompleted = toBeCompleted;
    }
}
