/*
 * Holds one page of notification events read from JSON through Gson, with the `over` flag and a
 * theme id and name. Each EventsBean carries up to four nodes (action, root, target,
 * second_target) and an optional imitation, and any of them may be absent. Its accessors walk
 * these nodes and return "", 0, "0", null or a new empty list when a link in the chain is missing,
 * so view code can bind fields without its own null checks. Several id accessors pick between
 * target.belong and second_target through isBelongTalk, and getFormatTime picks one of three date
 * formats for ctime.
 */
package com.veltenor.note.ui.mine.bean;

import android.text.TextUtils;

import com.veltenor.note.helper.UserSession;
import com.veltenor.note.library.utils.DateUtils;
import com.veltenor.note.utils.TimeUtils;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class CommentOrZanWrapper {
    public boolean over;
    public List<EventsBean> events;
    /**
     * The annotation, not the field name, decides which JSON key fills this field, so the field
     * can be renamed but the key string must match the server.
     */
    @SerializedName("theme_id")
    public int columnId;
    @SerializedName("theme_name")
    public String themeName;

    /**
     * One event. Its nodes are filled independently by the parser, so every accessor below checks
     * each link it reads.
     */
    public static class EventsBean {
        public Imitation imitation;
        public String muid;
        public long ctime;
        public long mtime;
        public long read_at;
        public int user_id;
        public long dtime;
        public TargetBean target;
        public ActionBean action;
        public TargetBean root;
        public SecondTargetBean second_target;

        /**
         * Reads the acting user's snuid and returns "" when action or its creator_info is missing.
         */
        public String getActionSnuid() {
            if (action != null && action.creator_info != null) {
                return action.creator_info.snuid;
            }
            return "";
        }

        public String getActionMuid() {
            if (action != null) {
                return action.muid;
            }
            return "";
        }

        /**
         * Returns 0 when the creator is missing, the same value an unset int field would give.
         */
        public int getActionUserId() {
            if (action != null && action.creator_info != null) {
                return action.creator_info.user_id;
            }
            return 0;
        }

        /**
         * Checks root, then action, then target, then second_target, and only the first node
         * flagged as deleted decides the result. If that node has no content, the method returns
         * "" without looking at later nodes. For example, a deleted root with no content and a
         * deleted action with text "x" gives "". If the chosen content exists but its text is
         * null, null is returned.
         */
        public String getDeleteDesc() {
            if (root != null && root.is_delete) {
                if (root.content != null) {
                    return root.content.text;
                }
            } else if (action != null && action.is_delete) {
                if (action.content != null) {
                    return action.content.text;
                }
            } else if (target != null && target.is_delete) {
                if (target.content != null) {
                    return target.content.text;
                }
            } else if (second_target != null && second_target.is_delete) {
                if (second_target.content != null) {
                    return second_target.content.text;
                }
            }
            return "";
        }

        public boolean isTargetDelete() {
            return target != null && target.is_delete;
        }

        /**
         * Here content_id is an int, while TargetBean holds a long.
         */
        public static class SecondTargetBean {
            public ContentBean content;
            public boolean is_delete;
            public String link;
            public String type;
            public int content_id;
            public String theater_id;
        }

        public static class TargetBean {
            public ContentBean content;
            public String link;
            public String muid;
            public String type;
            public long content_id;
            public boolean is_delete;
            public CreatorInfoBean creator_info;
            public String theater_id;
            public BelongBean belong;

            /**
             * A non-zero content_id here makes isBelongTalk false, which sends the id accessors to
             * second_target.
             */
            public static class BelongBean {
                public long content_id;
                public String muid;
                public String theater_id;
                public long creator_id;
                public String type;
            }
        }

        public static class ContentBean {
            public String img_src; //剧场图片
            public String text; //回复内容
            public String star_nick; //楼主昵称
            public String text_img_src; //楼主回复内容里的图片
            public boolean is_video;
        }

        public static class ActionBean {
            public boolean is_delete;
            public ContentBean content;
            public CreatorInfoBean creator_info;
            public String type;
            public String link;
            public String muid;
        }

        public static class CreatorInfoBean {
            public List<Medal> medal_list;
            public List<String> medals;
            public HeadWearEntity avatar_pendant;
            public String nick; //楼主昵称
            public String headimage; //楼主头像
            public int gender;
            public int user_id; //楼主userId
            public int theater_user_type;
            public int official;
            public String snuid;
        }

        /**
         * When present, a non-empty nick or headimg here replaces the acting creator's name or
         * avatar, and a non-zero actor_id makes isUsedActor true.
         */
        public static class Imitation {
            public String nick;
            public String headimg;
            public long actor_id;
        }

        /**
         * Only type 1 counts here, while isTheaterKnight also accepts 2, so every creator also
         * counts as a knight.
         */
        public boolean isTheaterCreator() {
            return action != null
                    && action.creator_info != null
                    && action.creator_info.theater_user_type == 1;
        }

        public boolean isTheaterKnight() {
            return action != null
                    && action.creator_info != null
                    && (action.creator_info.theater_user_type == 1
                    || action.creator_info.theater_user_type == 2);
        }

        public boolean isOfficial() {
            return action != null
                    && action.creator_info != null
                    && action.creator_info.official == 1;
        }

        public boolean isComment() {
            return target != null && "comment".equals(target.type);
        }

        /**
         * True whenever second_target is absent, whatever the type of target.
         */
        public boolean isCommentItem() {
            return second_target == null;
        }

        public boolean isSecondTheater() {
            return second_target != null && "theater".equals(second_target.type);
        }

        public boolean isSecondTargetTheaterContent() {
            return second_target != null && "theater_content".equals(second_target.type);
        }

        public boolean isTheater() {
            return target != null && "theater".equals(target.type);
        }

        public boolean isTheaterContent() {
            return target != null && "theater_content".equals(target.type);
        }

        /**
         * True when target is null, when it has no belong node, or when the belong content id is
         * 0.
         */
        public boolean isBelongTalk() {
            return target == null || target.belong == null || target.belong.content_id == 0;
        }

        /**
         * Narrows to int in the first branch, so a long id outside the int range loses its high
         * bits.
         */
        public int getContentId() {
            if (isBelongTalk()) {
                return (int) getTargetContentId();
            } else {
                return getSecondTargetContentId();
            }
        }

        /**
         * Uses target's own content_id, narrowed to int, whenever target exists. With a null
         * target, getContentId takes its isBelongTalk branch, because isBelongTalk is true in that
         * case.
         */
        public int getTheaterContentId() {
            if (target != null) {
                return (int) target.content_id;
            }
            return getContentId();
        }

        /**
         * Picks the same source as getContentId. The helpers give "0" when their node is absent
         * but pass a null theater_id through unchanged.
         */
        public String getTheaterId() {
            if (isBelongTalk()) {
                return getTargetTheaterId();
            } else {
                return getSecondTargetTheaterId();
            }
        }

        /**
         * 新的theaterId， 有老的逻辑过来， 优先用target的
         */
        public String getTheaterIdV2() {
            // When target exists, a null theater_id becomes "" and the belong or second_target
            // route is never consulted.
            if (target != null) {
                return target.theater_id == null ? "" : target.theater_id;
            }
            return getTheaterId();
        }


        public String getSecondTargetTheaterId() {
            if (second_target != null) {
                return second_target.theater_id;
            }
            return "0";
        }

        public int getSecondTargetContentId() {
            if (second_target != null) {
                return second_target.content_id;
            }
            return 0;
        }

        /**
         * Returns the nick with an "@" prefix only when it is non-empty, and "" otherwise.
         */
        public String getPostCreateNick() {
            if (target != null
                    && target.creator_info != null
                    && !TextUtils.isEmpty(target.creator_info.nick)) {
                return "@" + target.creator_info.nick;
            }
            return "";
        }

        public boolean isMyReplyDeleted() {
            return target != null && target.is_delete;
        }

        public String getMyName() {
            String name = target == null || target.creator_info == null || target.creator_info.nick == null ?
                    UserSession.getCurrentUser().getName() : target.creator_info.nick;
            if (name != null && name.length() > 12) {
                name = name.substring(0, 11) + "...";
            }
            return TextUtils.isEmpty(name) ? "" : "@" + name + ":";
        }

        public String getMyReplyText() {
            // A deleted target returns the fixed placeholder before its content is read.
            if (target != null && target.is_delete) {
                return "[对方已删除评论]";
            }
            return target == null || target.content == null || target.content.text == null ? "" : target.content.text;
        }

        public boolean isOtherReplyDeleted() {
            return action != null && action.is_delete;
        }

        /**
         * Returns the bean's own list when present, so changes to it reach the event. Otherwise it
         * returns a fresh empty list each call that is detached from the bean.
         */
        public List<String> getMedals() {
            if (action != null && action.creator_info != null && action.creator_info.medals != null) {
                return action.creator_info.medals;
            }
            return new ArrayList<>();
        }

        public List<Medal> getMedalList() {
            if (action != null && action.creator_info != null && action.creator_info.medal_list != null) {
                return action.creator_info.medal_list;
            }
            return new ArrayList<>();
        }

        /**
         * May return null, both when the creator is missing and when it has no pendant.
         */
        public HeadWearEntity getHeadWearEntity() {
            if (action != null && action.creator_info != null) {
                return action.creator_info.avatar_pendant;
            }
            return null;
        }

        /**
         * The imitation avatar wins over the acting creator's when it is non-empty.
         */
        public String getOtherAvatar() {
            if (imitation != null && !TextUtils.isEmpty(imitation.headimg)) {
                return imitation.headimg;
            }
            return (action == null || action.creator_info == null || action.creator_info.headimage == null) ? "" : action.creator_info.headimage;
        }

        public String getOtherName() {
            if (imitation != null && !TextUtils.isEmpty(imitation.nick)) {
                return imitation.nick;
            }
            return (action == null || action.creator_info == null || action.creator_info.nick == null) ? "" : action.creator_info.nick;
        }

        /**
         * Can still return null when content exists but its text is null.
         */
        public String getOtherReplyText() {
            return action == null || action.content == null ? "" : action.content.text;
        }

        public String getPostContent() {
            return target == null || target.content == null ? "" : target.content.text;
        }

        public boolean isVideoContent() {
            return second_target != null && second_target.content != null && second_target.content.is_video;
        }

        public String getSecondTargetImage() {
            if (second_target != null && second_target.content != null && !TextUtils.isEmpty(second_target.content.img_src)) {
                return second_target.content.img_src;
            }
            return "";
        }

        public String getTargetLink() {
            return target == null || target.link == null ? "" : target.link;
        }

        public String getSecondTargetLink() {
            return second_target == null || second_target.link == null ? "" : second_target.link;
        }

        public String getSecondTargetName() {
            if (second_target != null && second_target.content != null && !TextUtils.isEmpty(second_target.content.star_nick)) {
                return "@" + second_target.content.star_nick;
            }
            return "";
        }

        public boolean isTheaterVideo() {
            return target != null && target.content != null && target.content.is_video;
        }

        public String getTargetName() {
            if (target != null && target.content != null && !TextUtils.isEmpty(target.content.star_nick)) {
                return "@" + target.content.star_nick + ":";
            }
            return "";
        }

        public String getSecondTargetText() {
            return second_target == null || second_target.content == null || second_target.content.text == null ? "" : second_target.content.text;
        }

        public boolean isSecondTargetDelete() {
            return second_target != null && second_target.is_delete;
        }

        /**
         * With p false, returns the target image as stored, possibly null. With p true, an empty
         * or null image falls back to the target creator's headimage, which can itself be null.
         */
        public String getTargetImage(boolean p) {
            String url = target != null && target.content != null ? target.content.img_src : null;
            if (!p) {
                return url;
            }
            if (TextUtils.isEmpty(url)) {
                url = target == null || target.creator_info == null ? null : target.creator_info.headimage;
            }
            return url;
        }

        /**
         * Can return null when content exists without text_img_src.
         */
        public String getTargetTextImage() {
            return target == null || target.content == null ? "" : target.content.text_img_src;
        }

        /**
         * Reads the belong node, not target's own content_id, and gives 0 when either node is
         * missing.
         */
        public long getTargetContentId() {
            return target != null && target.belong != null ? target.belong.content_id : 0;
        }

        public String getTargetTheaterId() {
            return target != null && target.belong != null ? target.belong.theater_id : "0";
        }

        /**
         * 同一天显示format 24时制：今天XX：XX
         * 非同一年，显示format：XXXX-XX-XX XX:XX
         * 同一年非同一天非同一月，显示format:XX-XX XX:XX
         */
        public String getFormatTime() {
            // The first branch needs the same year, month and day. The +1 on the month read from
            // ctime lines it up with the current month as TimeUtils reports each. The second
            // branch covers the same year with a different month or day, and the else branch
            // covers any other year. ctime is multiplied by 1000 before formatting; for example,
            // an event from an earlier day this month uses "MM-dd HH:mm".
            if (TimeUtils.getYear() == TimeUtils.getYear(ctime)
                    && TimeUtils.getMonth() == TimeUtils.getMonth(ctime) + 1
                    && TimeUtils.getDay() == TimeUtils.getDay(ctime)) {
                return "今天 " + DateUtils.format(ctime * 1000, "HH:mm");
            } else if (TimeUtils.getYear() == TimeUtils.getYear(ctime)
                    && (TimeUtils.getMonth() != TimeUtils.getMonth(ctime) + 1
                    || TimeUtils.getDay() != TimeUtils.getDay(ctime))) {
                return DateUtils.format(ctime * 1000, "MM-dd HH:mm");
            } else {
                return DateUtils.format(ctime * 1000, "yyyy-MM-dd HH:mm");
            }
        }


        public String getRootContent() {
            return root == null || root.content == null ? "" : root.content.text;
        }

        public String getTheaterContent() {
            return target == null || target.content == null ? "" : target.content.text;
        }

        public String getTargetContent() {
            return target == null || target.content == null ? "" : target.content.text;
        }

        public String getOtherReplyImage() {
            return action == null || action.content == null ? "" : action.content.text_img_src;
        }

        public String getActionContent() {
            return action == null || action.content == null ? "" : action.content.text;
        }

        public String getActionLink() {
            return action == null || action.link == null ? "" : action.link;
        }

        /**
         * True when either second_target or target has type "post".
         */
        public boolean isPost() {
            return (second_target != null && "post".equals(second_target.type))
                    || (target != null && "post".equals(target.type));
        }

        public boolean isActionDelete() {
            return action != null && action.is_delete;
        }

        public boolean isRootDelete() {
            return root != null && root.is_delete;
        }

        /**
         * True when any of the four nodes is flagged as deleted, unlike getDeleteDesc, which stops
         * at the first flagged node.
         */
        public boolean isDelete() {
            return (action != null && action.is_delete) || (root != null && root.is_delete) || (target != null && target.is_delete) || (second_target != null && second_target.is_delete);
        }

        /**
         * An imitation with actor_id 0 counts as not used even when it has a nick or avatar.
         */
        public boolean isUsedActor() {
            return imitation != null && imitation.actor_id != 0;
        }
    }
}
