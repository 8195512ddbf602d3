/*
 * Groups a list of Mail entries with an over flag and several diamond and VIP description strings.
 */
package com.veltenor.note.ui.mine.bean;

import java.util.List;

public class MailWrapper {

    public List<Mail> list;
    public boolean over;
    public String my_diamond;
    public String buy_vip_desc;
    public String diamond_min;
    public String diamond_max;
}
