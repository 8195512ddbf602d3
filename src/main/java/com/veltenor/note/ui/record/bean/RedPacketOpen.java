/*
 * Result of opening a red packet. isReceived compares code only with 501, so 0 or 200 both give
 * false. summary and money are marked deprecated beside the _v21 pair.
 */
package com.veltenor.note.ui.record.bean;

import java.io.Serializable;

public class RedPacketOpen implements Serializable {

    private static final long serialVersionUID = 129380330015108221L;

    public int code; // 501 已抢  501之外未抢
    public String msg;
    public String title;
    @Deprecated
    public String summary;
    @Deprecated
    public String money;

    public String summary_v21;
    public String money_v21;

    public String summary_link;

    public boolean isReceived(){
        return code == 501;
    }
}
