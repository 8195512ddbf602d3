package com.veltenor.note.ui.mine.bean;

/**
 * One way to pay in PayWayDialog: id 0 is Alipay, 1 is WeChat Pay.
 */
public class PayWayEntry {

    private final int id;
    private final String name;
    private final int icon;

    public PayWayEntry(int id, String name, int icon) {
        this.id = id;
        this.name = name;
        this.icon = icon;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getIcon() {
        return icon;
    }
}
