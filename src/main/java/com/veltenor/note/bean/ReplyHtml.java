/*
 * Holds a reply whose whole content is one HTML string.
 */
package com.veltenor.note.bean;

public class ReplyHtml extends BaseRecord{

    public String html;

}
