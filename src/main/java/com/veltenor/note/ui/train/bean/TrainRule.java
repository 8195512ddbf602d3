/*
 * Holds a training rule's flat fields plus two serializable nested types: TrainContent for one
 * content item, and AdditionalContent for the extras attached to it. Each add method ignores null
 * or empty input, creates content_plus on first use and appends one AdditionalContent tagged with
 * a type constant. The has, get and set helpers check the item's own type and fields first, then
 * fall back to the first matching entry in content_plus. Every type check is a string comparison
 * against the constants, with GIF and IMAGE both counting as images.
 */
package com.veltenor.note.ui.train.bean;

import android.text.TextUtils;

import com.veltenor.note.library.utils.FileUtils;
import com.veltenor.note.utils.AccountTextUtils;
import com.veltenor.note.widget.ImageUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TrainRule {

    public String autokid;
    public int role_id;
    public int star_id;
    /**
     * String fields with an initializer start as an empty string rather than null; autokid and who
     * start as null.
     */
    public String target_type = "";
    public String rule_type = "";
    public int cate1_id;
    public String who;
    public String wordS = "";
    public String word = "";
    public String contents_list = "";
    public int emoji_id;
    public int income;
    public String english_words = "";

    /**
     * One content item whose type picks which fields matter. For text, aside, image and audio,
     * text holds the text or the media path. The video group is filled for VIDEO, and audio_time
     * with audioType for AUDIO.
     */
    public static class TrainContent implements Serializable {
        /**
         * Fixed so previously serialized instances still deserialize; changing it breaks reading
         * them back.
         */
        private static final long serialVersionUID = -3636364444673644205L;
        public static final String GIF = "gif";
        public static final String IMAGE = "image";
        public static final String TEXT = "text";
        public static final String AUDIO = "audio";
        public static final String VIDEO = "video";
        public static final String ASIDE = "aside";

        /**
         * AUDIO_RECORD is 0, so an audioType that was never set reads as a recorded clip.
         */
        public static final int AUDIO_LOCAL = 1;
        public static final int AUDIO_RECORD = 0;

        public String text;
        public String type = TEXT;
        public int width;
        public int height;

        //视频
        public String title;
        public String format;
        public String copyright;
        public String from_link;
        public String cover_src;
        public String video_src;
        public long video_size;

        //音频
        public String audio_time;
        public int audioType;

        /**
         * Null until the first add method creates it; every reader below treats null and empty the
         * same.
         */
        public List<AdditionalContent> content_plus;

        /**
         * TextUtils.isEmpty is true for null as well as "", so both are dropped without creating
         * the list.
         */
        public void addTextAddition(String text) {
            if (TextUtils.isEmpty(text)) return;
            if (content_plus == null)
                content_plus = new ArrayList<>();
            AdditionalContent additionalContent = new AdditionalContent();
            additionalContent.type = TEXT;
            additionalContent.text = text;
            content_plus.add(additionalContent);
        }

        public void addAsideAddition(String text) {
            if (TextUtils.isEmpty(text)) return;
            if (content_plus == null)
                content_plus = new ArrayList<>();
            AdditionalContent additionalContent = new AdditionalContent();
            additionalContent.type = ASIDE;
            additionalContent.text = text;
            content_plus.add(additionalContent);
        }

        public void addImageAddition(String imagePath) {
            // Passes 0 for both sizes, so a remote URL added this way stores 0x0, while a local
            // file is still measured.
            addImageAddition(imagePath, 0, 0);
        }

        public void addImageAddition(String imagePath, int width, int height) {
            if (TextUtils.isEmpty(imagePath)) return;
            if (content_plus == null)
                content_plus = new ArrayList<>();
            AdditionalContent additionalContent = new AdditionalContent();
            additionalContent.type = getImageType(imagePath);
            additionalContent.text = imagePath;
            // For an http URL the caller's width and height are stored as given. For a local path,
            // ImageUtils.getImageSize measures the file, called once for width and again for
            // height.
            if (AccountTextUtils.isHttpUrl(imagePath)) {
                additionalContent.width = width;
                additionalContent.height = height;
            } else {
                additionalContent.width = ImageUtils.getImageSize(imagePath).getWidth();
                additionalContent.height = ImageUtils.getImageSize(imagePath).getHeight();

            }
            content_plus.add(additionalContent);
        }

        public void addRecordAddition(String audioPath) {
            if (TextUtils.isEmpty(audioPath)) return;
            if (content_plus == null)
                content_plus = new ArrayList<>();
            AdditionalContent additionalContent = new AdditionalContent();
            additionalContent.type = AUDIO;
            additionalContent.text = audioPath;
            // text keeps the file path, and audio_time stores FileUtils.getAudioDuration rendered
            // with String.valueOf.
            additionalContent.audio_time = String.valueOf(FileUtils.getAudioDuration(audioPath));
            additionalContent.audioType = AUDIO_RECORD;// 录制
            content_plus.add(additionalContent);
        }

        /**
         * Same as addRecordAddition except that audioType is AUDIO_LOCAL, which the
         * audioType-based get and set methods rely on to tell the two apart.
         */
        public void addAudioAddition(String audioPath) {
            if (TextUtils.isEmpty(audioPath)) return;
            if (content_plus == null)
                content_plus = new ArrayList<>();
            AdditionalContent additionalContent = new AdditionalContent();
            additionalContent.type = AUDIO;
            additionalContent.text = audioPath;
            additionalContent.audio_time = String.valueOf(FileUtils.getAudioDuration(audioPath));
            additionalContent.audioType = AUDIO_LOCAL;// 本地
            content_plus.add(additionalContent);
        }

        /**
         * Returns GIF when FileUtils.isGif says so and IMAGE otherwise, so isImage accepts either
         * result.
         */
        public String getImageType(String imagePath) {
            if (FileUtils.isGif(imagePath)) return GIF;
            return IMAGE;
        }

        /**
         * A null record is ignored. text is left unset; video_src holds the record's video path
         * and cover_src its cover.
         */
        public void addVideoAddition(VideoRecord videoRecord) {
            if (null == videoRecord) return;
            if (content_plus == null)
                content_plus = new ArrayList<>();

            AdditionalContent additionalContent = new AdditionalContent();
            additionalContent.type = VIDEO;
            additionalContent.video_src = videoRecord.getVideoPath();
            additionalContent.cover_src = videoRecord.getVideoCover();
            additionalContent.title = videoRecord.getVideoTitle();
            additionalContent.from_link = videoRecord.getVideoFrom();
            // Falls back to a fixed default label when the record has no sign.
            additionalContent.copyright = TextUtils.isEmpty(videoRecord.getVideoSign()) ? "来源网络" : videoRecord.getVideoSign();
            // Width and height are measured from the cover image, not from the video.
            additionalContent.width = ImageUtils.getImageSize(videoRecord.getVideoCover()).getWidth();
            additionalContent.height = ImageUtils.getImageSize(videoRecord.getVideoCover()).getHeight();
            additionalContent.video_size = videoRecord.getVideoSize();
            // The format is the extension of the local path, with "" substituted when that path is
            // null; it can differ from video_src.
            additionalContent.format = FileUtils.getFileExtension(videoRecord.getVideoLocalPath() == null ? "" : videoRecord.getVideoLocalPath());
            content_plus.add(additionalContent);
        }

        public boolean isAudio() {
            return AUDIO.equals(type);
        }

        /**
         * These overloads test any type string and are used on content_plus entries.
         */
        public boolean isAudio(String type) {
            return AUDIO.equals(type);
        }

        public boolean isImage() {
            return IMAGE.equals(type) || GIF.equals(type);
        }

        public boolean isImage(String type) {
            return IMAGE.equals(type) || GIF.equals(type);
        }

        public boolean isVideo() {
            return VIDEO.equals(type);
        }

        public boolean isVideo(String type) {
            return VIDEO.equals(type);
        }

        public boolean isText() {
            return TEXT.equals(type);
        }

        public boolean isAside() {
            return ASIDE.equals(type);
        }

        /**
         * If this item is itself an image, only its own text decides and content_plus is not
         * consulted. For example, an IMAGE item with empty text returns false even if an addition
         * holds an image path. Otherwise it returns true on the first image or gif addition with
         * non-empty text.
         */
        public boolean hasImageAddition() {
            if (isImage()) {
                return !TextUtils.isEmpty(text);
            }
            if (null != content_plus && content_plus.size() > 0) {
                for (AdditionalContent additionalContent : content_plus) {
                    if (isImage(additionalContent.type)) {
                        if (!TextUtils.isEmpty(additionalContent.text)) {
                            return true;
                        }
                    }
                }
            }
            return false;
        }

        /**
         * Same shape as hasImageAddition for AUDIO, ignoring audioType: either recorded or local
         * audio counts.
         */
        public boolean hasAudioAddition() {
            if (isAudio()) {
                return !TextUtils.isEmpty(text);
            }
            if (null != content_plus && content_plus.size() > 0) {
                for (AdditionalContent additionalContent : content_plus) {
                    if (isAudio(additionalContent.type)) {
                        if (!TextUtils.isEmpty(additionalContent.text)) {
                            return true;
                        }
                    }
                }
            }
            return false;
        }

        /**
         * Own text is replaced only when this item is audio and audioType matches. Otherwise the
         * first AUDIO addition with the same audioType is updated. For example, with additions
         * [local, record], passing AUDIO_RECORD updates the second. If nothing matches, nothing
         * changes and no addition is created.
         */
        public void setAudioAddition(int audioType, String text) {
            if (isAudio() && audioType == this.audioType) {
                this.text = text;
                return;
            }
            if (null != content_plus && content_plus.size() > 0) {
                for (AdditionalContent additionalContent : content_plus) {
                    if (isAudio(additionalContent.type)) {
                        if (audioType == additionalContent.audioType) {
                            additionalContent.text = text;
                            return;
                        }
                    }
                }
            }
        }

        /**
         * When this item is audio with a matching audioType, its own text is returned or "" if
         * empty, and content_plus is not searched. When the item is audio but the audioType
         * differs, the additions are searched. Returns "" when nothing matches, never null.
         */
        public String getAudioAddition(int audioType) {
            if (isAudio() && audioType == this.audioType) {
                if (!TextUtils.isEmpty(text)) {
                    return this.text;
                }
            } else if (null != content_plus && content_plus.size() > 0) {
                for (AdditionalContent additionalContent : content_plus) {
                    if (isAudio(additionalContent.type)) {
                        if (audioType == additionalContent.audioType) {
                            if (!TextUtils.isEmpty(additionalContent.text)) {
                                return additionalContent.text;
                            }
                        }
                    }
                }
            }
            return "";
        }

        /**
         * An image item answers from its own text alone, "" if empty. Any other item returns the
         * first image or gif addition with non-empty text, or "".
         */
        public String getImageAddition() {
            if (isImage()) {
                if (!TextUtils.isEmpty(text)) {
                    return this.text;
                }
            } else if (null != content_plus && content_plus.size() > 0) {
                for (AdditionalContent additionalContent : content_plus) {
                    if (isImage(additionalContent.type)) {
                        if (!TextUtils.isEmpty(additionalContent.text)) {
                            return additionalContent.text;
                        }
                    }
                }
            }
            return "";
        }

        /**
         * Returns cover_src rather than video_src, from this item when it is VIDEO, otherwise from
         * the first video addition with a non-empty cover.
         */
        public String getVideoAddition() {
            if (isVideo()) {
                if (!TextUtils.isEmpty(cover_src)) {
                    return this.cover_src;
                }
            } else if (null != content_plus && content_plus.size() > 0) {
                for (AdditionalContent additionalContent : content_plus) {
                    if (isVideo(additionalContent.type)) {
                        if (!TextUtils.isEmpty(additionalContent.cover_src)) {
                            return additionalContent.cover_src;
                        }
                    }
                }
            }
            return "";
        }

        /**
         * Overwrites the first image or gif entry only, even when its text is empty; if none
         * exists, nothing is added.
         */
        public void setImageAddition(String text) {
            if (isImage()) {
                this.text = text;
                return;
            }
            if (null != content_plus && content_plus.size() > 0) {
                for (AdditionalContent additionalContent : content_plus) {
                    if (isImage(additionalContent.type)) {
                        additionalContent.text = text;
                        return;
                    }
                }
            }
        }

        /**
         * The argument is stored in cover_src, the field getVideoAddition reads. As with
         * setImageAddition, only the first video entry changes.
         */
        public void setVideoAddition(String videoPath) {
            if (isVideo()) {
                this.cover_src = videoPath;
                return;
            }
            if (null != content_plus && content_plus.size() > 0) {
                for (AdditionalContent additionalContent : content_plus) {
                    if (isVideo(additionalContent.type)) {
                        additionalContent.cover_src = videoPath;
                        return;
                    }
                }
            }
        }
    }

    /**
     * Same field set as TrainContent minus content_plus, so additions do not nest; type defaults
     * to IMAGE here, while TrainContent defaults to TEXT.
     */
    public static class AdditionalContent implements Serializable {
        private static final long serialVersionUID = -5727304544495370610L;

        public String text;
        public String type = TrainContent.IMAGE;
        public int width;
        public int height;

        public String title;
        public String format;
        public String copyright;
        public String from_link;
        public String cover_src;
        public String video_src;
        public long video_size;

        public String audio_time;

        public int audioType;

        public boolean isAudio() {
            return TrainContent.AUDIO.equals(type);
        }

        /**
         * GIF counts as an image here too, matching TrainContent.isImage.
         */
        public boolean isImage() {
            return TrainContent.IMAGE.equals(type) || TrainContent.GIF.equals(type);
        }

        public boolean isVideo() {
            return TrainContent.VIDEO.equals(type);
        }


    }
}
