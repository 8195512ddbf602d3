/*
 * Describes a native page jump as action, target and param strings, with two inner holders for a
 * url or an int order_id. The inner classes are non-static, so each needs an enclosing NativePage
 * instance.
 */
package com.veltenor.note.ui.flower.bean;

/**
 * 原生跳转页面参数
 */
public class NativePage {
    public String action;
    public String target;
    public String param;

    public String getParam() {
        return param;
    }

    public void setParam(String param) {
        this.param = param;
    }

    public class TaoBaoParam {
        public String url;
    }

    public class OrderParam {
        public int order_id;
    }
}
