package com.veltenor.note.ui.mine.bean;

/**
 * One text of api/daodao/energy/getAlertCopywriting, by type.
 */
public class PowerCopyWritingConfig {

    private String type;
    private String content;

    public String getType() {
        return type;
    }

    public String getContent() {
        return content;
    }
}
