/*
 * Ties a local file path and image key to the row that owns it, named by record_id and tableName;
 * fromRecord reads tableName to tell a bill's image from any other.
 */
package com.veltenor.note.table;

import java.io.Serializable;

/**
 * A local image of a record or reply waiting for upload: table "record_image".
 */
public class RecordImage implements Serializable {

    public int userId;
    public String record_id;
    public String tableName;
    public String imageKey;
    public String imagePath;
    /**
     * The column keeps the capital S in is_Synced, unlike is_synced in Record and Interaction, so
     * its getter and setter are spelled the same way.
     */
    public int is_Synced;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getRecord_id() {
        return record_id;
    }

    public void setRecord_id(String record_id) {
        this.record_id = record_id;
    }

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public String getImageKey() {
        return imageKey;
    }

    public void setImageKey(String imageKey) {
        this.imageKey = imageKey;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public int getIs_Synced() {
        return is_Synced;
    }

    public void setIs_Synced(int is_Synced) {
        this.is_Synced = is_Synced;
    }

    /** table_name of an image that belongs to a bill; other images belong to interactions. */
    public static final String TABLE_RECORD = "record";

    public boolean fromRecord() {
        // Exact, case-sensitive match; a null tableName returns false because equals is called on
        // the constant.
        return TABLE_RECORD.equals(tableName);
    }
}
