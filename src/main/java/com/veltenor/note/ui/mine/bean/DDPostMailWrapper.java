/*
 * Holds one page of letters together with the `over` flag, a total count and per-status counts.
 * Count gets its fields from JSON keys "1", "2", "3" and "5" through the annotations, and from
 * "all" by its field name; toString only formats them for logging.
 */
package com.veltenor.note.ui.mine.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DDPostMailWrapper {
    public boolean over; //是否结束
    public List<DDPostMail> list;
    public Count counts;
    public int count;

    public class Count {
        /**
         * The numeric string keys are JSON object keys, and the annotation maps each one to its
         * field.
         */
        @SerializedName("1")
        public int waitSign; //待签收
        @SerializedName("2")
        public int signed; //已签收
        @SerializedName("3")
        public int take; //可兑换
        @SerializedName("5")
        public int back; //已退回
        public int all; //全部

        @Override
        public String toString() {
            return "Count{" +
                    "waitSign=" + waitSign +
                    ", signed=" + signed +
                    ", take=" + take +
                    ", back=" + back +
                    ", all=" + all +
                    '}';
        }
    }
}
