/*
 * Plain bean for one fan entry: a contribution count, a head image, a nickname and a user id, with
 * only getters and setters.
 */
package com.veltenor.note.ui.train.bean;

public class Fan {
    
    /**
     * Defaults to 0 when unset, and the setter accepts any int without checking its range.
     */
    private int contribution_num;
    private String headimage;
    private String nick;
    private int user_id;
    
    public int getContribution_num() {
        return contribution_num;
    }
    
    public void setContribution_num(int contribution_num) {
        this.contribution_num = contribution_num;
    }
    
    public String getHeadimage() {
        return headimage;
    }
    
    public void setHeadimage(String headimage) {
        this.headimage = headimage;
    }
    
    public String getNick() {
        return nick;
    }
    
    public void setNick(String nick) {
        this.nick = nick;
    }
    
    public int getUser_id() {
        return user_id;
    }
    
    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }
}
