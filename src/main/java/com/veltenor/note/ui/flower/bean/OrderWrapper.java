/*
 * Holds one page of order list entries: page_index plus a list of Order items, each pairing an
 * optional Param of detail fields with an Action target pair. An Order takes its view type from
 * its Param, so list rows switch layout on status_show, and an Order without a Param becomes a
 * red-packet row. Status codes 1 to 6 are kept as plain statics.
 */
package com.veltenor.note.ui.flower.bean;

import android.text.TextUtils;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;
import java.util.List;

public class OrderWrapper {
    /**
     * Declared without final, so these aren't compile-time constants and can't be used as switch
     * case labels.
     */
    public static int AUDIT = 1;
    public static int SUCCESS = 2;
    public static int FAIL = 3;
    public static int NO_REWARD = 4;
    public static int REFUND = 5;
    public static int CONFIRM = 6;

    public int page_index;

    public List<Order> lists;

    public static class Order implements MultiItemEntity, Serializable {

        private static final long serialVersionUID = 8127826729613273802L;

        public static final int REDPACKET = 0;
        public static final int ORDER = 1;

        public Param param;
        public Action action;

        /**
         * For example, a null param gives REDPACKET (0), and a Param with status_show 1 gives 1,
         * equal to ORDER. Any other status_show is passed through as its own view type.
         */
        @Override
        public int getItemType() {
            return param == null ? REDPACKET : param.status_show;
        }
    }

    public static class Param implements Serializable {

        private static final long serialVersionUID = 5624230362089874820L;
        public String date;
        public String title;
        public String logo;
        public String rebeat_amount;
        public String amount;
        public int show;
        public int order_id;
        public int status;
        public String submit_date;
        public String verify_date;
        public String balance_date;
        public int status_show;
        public String date_text;
        public String actual_commission;
        public String pre_commission;
        public String icon;
        public String su;
        public String su_order_id;
        public int autokid;

        /**
         * True only when show is exactly 1; 0 or any other value returns false.
         */
        public boolean showOrderAmount() {
            return show == 1;
        }

        /**
         * Maps the su code to a display name. Null or empty gives an empty string, each of the
         * four known codes gets its own name, and any other non-empty code falls back to one fixed
         * default label. A String switch matches with equals, so it is case-sensitive, and "TB"
         * lands in the default.
         */
        public String getSu() {
            if (TextUtils.isEmpty(this.su)) {
                return "";
            }
            switch (this.su) {
                case "tb":
                    return "淘宝";
                case "jd":
                    return "京东";
                case "pdd":
                    return "拼多多";
                case "wph":
                    return "唯品会";
                default:
                    return "示例账本";
            }
        }
    }

    public static class Action implements Serializable {
        private static final long serialVersionUID = -620651476664971885L;

        public String ddjz_action;
        public String ddjz_target;
    }
}
