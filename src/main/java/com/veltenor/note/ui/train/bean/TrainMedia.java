package com.veltenor.note.ui.train.bean;

/**
 * The reply being written on a training screen: at most one image (or emoticon url), one voice (recorded or
 * picked from a file), an aside text and a video, plus the chat-log position the reply belongs to.
 */
public class TrainMedia {

    private String imagePath;
    private String audioPath;
    private boolean record;
    private String asideContent;
    private VideoRecord videoInfo;
    private int position;

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getAudioPath() {
        return audioPath;
    }

    /**
     * isRecord: the voice was recorded on the screen rather than picked from a file.
     */
    public void setAudioPath(String audioPath, boolean isRecord) {
        this.audioPath = audioPath;
        this.record = isRecord;
    }

    public void setAudioPath(String audioPath) {
        this.audioPath = audioPath;
    }

    public boolean isRecord() {
        return record;
    }

    public String getAsideContent() {
        return asideContent;
    }

    public void setAsideCoontent(String asideContent) {
        this.asideContent = asideContent;
    }

    public VideoRecord getVideoInfo() {
        return videoInfo;
    }

    public void setVideoInfo(VideoRecord videoInfo) {
        this.videoInfo = videoInfo;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
