/*
 * Event object wrapping one XCCourseVideoDownLoadModel reference, stored exactly as given, null
 * included, and replaceable through its setter.
 */
package com.cyvidex.o2o.bus.event;

import com.cyvidex.o2o.bus.model.XCCourseVideoDownLoadModel;

public class XCECourseVideoDownload {

    private XCCourseVideoDownLoadModel model;


    public XCECourseVideoDownload(XCCourseVideoDownLoadModel model) {
        this.model = model;
    }

    public XCCourseVideoDownLoadModel getModel() {
        return model;
    }

    public void setModel(XCCourseVideoDownLoadModel model) {
        this.model = model;
    }
}
