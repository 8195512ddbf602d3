/*
 * Holds a video reply's source, cover, format, width, height, video_size, mark and title.
 */
package com.veltenor.note.bean;

public class ReplyVideo extends BaseRecord {

    public String video_src;
    public String cover_src;
    public String format;
    public int width;
    public int height;
    public long video_size;
    public String mark;
    public String title;

}
