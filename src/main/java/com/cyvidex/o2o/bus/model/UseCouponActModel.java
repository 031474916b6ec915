package com.cyvidex.o2o.bus.model;

/**
 * Answer of using a coupon; only status and info are read.
 */
public class UseCouponActModel extends BaseActModel
{
}
