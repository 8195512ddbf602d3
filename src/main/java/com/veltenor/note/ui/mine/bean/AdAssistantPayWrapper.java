/*
 * Serializable holder for a payment screen: the AdAssistantPayEntity price options, VIPAuthEntity
 * descriptions, a deadline string, button and protocol texts, and a status code.
 */
package com.veltenor.note.ui.mine.bean;

import java.io.Serializable;
import java.util.List;

public class AdAssistantPayWrapper implements Serializable {
    private static final long serialVersionUID = -4399382218220238998L;
    public String deadline;//倒计时时间戳
    public String special_deadline_desc;//下方提示语
    public List<AdAssistantPayEntity> item;
    public List<VIPAuthEntity> character_desc;
    public String protocol_url;//续费按钮下面的文字
    public String btn_primary_text;//按钮主要文字
    public String btn_small_text;//按钮次要文字
    public int status;//会员状态1：表开通，2:表续费，3:表购买
}
