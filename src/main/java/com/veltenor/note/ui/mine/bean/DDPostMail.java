/*
 * Holds one letter record, which is Serializable so it can be passed between components. Equality
 * and hash depend only on letter_id, so lists and sets treat two instances with the same id as one
 * letter even if their status differs. The predicates turn the numeric status, express_status,
 * without_stamp and accept_type codes into booleans.
 */
package com.veltenor.note.ui.mine.bean;

import java.io.Serializable;
import java.util.Objects;

public class DDPostMail implements Serializable {
    public int status;
    public int express_status; //-1表示普通信件  1待发货 2待签收 3已签收 (专属人使用)

    public int without_stamp;
    public String letter_id;
    public long ctime;

    public int end_at;
    public int wait_days;
    public String mark;//编剧自带的简介
    public long available_time;
    public String title;

    public String date_intro;
    public String detail; //编剧自带的简介
    public String express_url;
    public boolean over;
    public int accept_type;
    public String address_id;

    /**
     * Sets only status. Every other field keeps its Java default until filled.
     */
    public DDPostMail(int status) {
        this.status = status;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        DDPostMail mail = (DDPostMail) o;
        // Two letters with null ids also compare equal.
        return Objects.equals(letter_id, mail.letter_id);
    }

    @Override
    public int hashCode() {
        return Objects.hash(letter_id);
    }

    /**
     * 是否需要贴邮票 0=需要，1=不需要
     */
    public boolean needStamp() {
        return without_stamp == 0;
    }

    public boolean isCanTake() {
        // Each status predicate tests one exact code, so a code outside 1, 2, 3 and 5 makes all
        // four false.
        return status == 1;
    }

    public boolean isWaitSign() {
        return status == 3;
    }

    public boolean isSigned() {
        return status == 2;
    }

    public boolean isBack() {
        return status == 5;
    }

    public boolean isExpressDelivery() {
        return express_status == 1;
    }

    public boolean isExpressSend() {
        return express_status == 2;
    }

    public boolean isExpressSigned() {
        return express_status == 3;
    }

    /**
     * Only accept_type 2 and 1 are recognised. Any other value makes both isEMail and
     * isPhysicsMail false.
     */
    public boolean isEMail() {
        return accept_type == 2;
    }

    public boolean isPhysicsMail() {
        return accept_type == 1;
    }
}
