/*
 * Groups two platform settings blocks, tb and jd, each holding key and id strings for its
 * platform. The nested config classes are non-static inner classes, so each instance is tied to an
 * enclosing PlatformConfig.
 */
package com.veltenor.note.ui.flower.bean;

public class PlatformConfig {
    public TbConfig tb;
    public JdConfig jd;

    /**
     * Relies on the nested toString methods, and a missing block prints as null.
     */
    @Override
    public String toString() {
        return "PlatformConfig{" +
                "tb=" + tb +
                ", jd=" + jd +
                '}';
    }

    public class JdConfig {
        public String app_secret;
        public String tag_id;
        public String app_key;

        @Override
        public String toString() {
            return "JdConfig{" +
                    "app_key='" + app_key + '\'' +
                    ", app_secret='" + app_secret + '\'' +
                    ", tag_id='" + tag_id + '\'' +
                    '}';
        }
    }

    public class TbConfig {
        public String app_key;
        public String adzone_id;
        public String pid;
        public String sub_pid;
        public String union_id;

        /**
         * Lists all five fields, in an order different from their declarations.
         */
        @Override
        public String toString() {
            return "TbConfig{" +
                    "adzone_id='" + adzone_id + '\'' +
                    ", pid='" + pid + '\'' +
                    ", union_id='" + union_id + '\'' +
                    ", sub_pid='" + sub_pid + '\'' +
                    ", app_key='" + app_key + '\'' +
                    '}';
        }
    }
}
