package com.cyvidex.o2o.bus.model;

/**
 * Answer of the order actions (accept, close, complete); only status and info are read.
 */
public class TakeawayBtnActModel extends BaseActModel
{
}
