/*
 * Parameters for acting on one chat reply. action takes one of the three string constants, and the
 * ids pick out the reply, its plus entry, the star and the role.
 */
package com.veltenor.note.ui.train.bean;

public class EditChatLogParam {
    public static final String LIKE = "like";       //赞
    public static final String CANCELLIKE = "cancelLike";   //取消赞
    public static final String BLACKLIST = "blacklist";     //加入黑名单
    
    public String action;
    //该句聊天的id
    public int reply_content_id;
    //该句加一的id
    public int reply_plus_id;
    
    public int target_type;
    //聊天内容的id
    public String reply_record_id;
    
    public int star_id;
    
    public int role_id;
    public String uuid;
}
