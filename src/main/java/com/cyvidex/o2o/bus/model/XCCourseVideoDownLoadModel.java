package com.cyvidex.o2o.bus.model;

/**
 * Carried by XCECourseVideoDownload; its receivers read nothing from it.
 */
public class XCCourseVideoDownLoadModel
{
}
