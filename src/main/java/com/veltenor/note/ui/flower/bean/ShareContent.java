/*
 * Holds a tbk_pwd string and a share url, which toString prints together.
 */
package com.veltenor.note.ui.flower.bean;

public class ShareContent {
    public String tbk_pwd;
    public String share_url;


    @Override
    public String toString() {
        return "ShareContent{" +
                "tbk_pwd='" + tbk_pwd + '\'' +
                ", share_url='" + share_url + '\'' +
                '}';
    }
}
