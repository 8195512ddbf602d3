package com.veltenor.note.ui.mine.bean;

/**
 * The post office settings of the server's online parameters: whether it is open, the alert shown
 * before a stamp is accepted, the texts of an empty post office and the notice bar.
 */
public class PostOffice {

    public int open;
    public String stamp_accept_alert;
    public Text default_empty_text = new Text();
    public Text notice_text = new Text();

    public static class Text {
        public String title;
        public String desc;
        public String text;
        public String link;
        public int valid;

        public String getTitle() {
            return title;
        }

        public String getDesc() {
            return desc;
        }

        public String getText() {
            return text;
        }

        public String getLink() {
            return link;
        }

        public boolean isValid() {
            return valid == 1;
        }
    }

    public String getStampAcceptAlert() {
        return stamp_accept_alert;
    }

    public Text getDefaultEmptyText() {
        return default_empty_text;
    }

    public Text getNoticeText() {
        return notice_text;
    }
}
