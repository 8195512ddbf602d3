package com.veltenor.note.ui.mine.bean;

/**
 * One weekday row of the reminder period dialog: its label (周一 … 周日) and whether it is ticked.
 */
public class RemindPeriodBean {
    private final String name;
    private boolean select;

    public RemindPeriodBean(String name, boolean select) {
        this.name = name;
        this.select = select;
    }

    public String getName() {
        return name;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
