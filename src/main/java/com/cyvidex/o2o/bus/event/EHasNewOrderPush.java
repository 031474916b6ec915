/*
 * Event object carrying a count of new takeaway orders, set at construction and replaceable
 * through its setter.
 */
package com.cyvidex.o2o.bus.event;

public class EHasNewOrderPush {

    private int newTakeawayOrderNum;

    public int getNewTakeawayOrderNum() {
        return newTakeawayOrderNum;
    }

    public void setNewTakeawayOrderNum(int newTakeawayOrderNum) {
        this.newTakeawayOrderNum = newTakeawayOrderNum;
    }

    public EHasNewOrderPush(int newTakeawayOrderNum) {
        this.newTakeawayOrderNum = newTakeawayOrderNum;
    }
}
