package com.veltenor.note.ui.train.bean;

import java.io.Serializable;

/**
 * A reply video: the uploaded url or the local file, its cover and size, and the title, source link and
 * signature shown with it. Passed between the training screens and TrainVideoActivity as "video_info".
 */
public class VideoRecord implements Serializable {

    private String videoPath;
    private String videoLocalPath;
    private String videoCover;
    private String videoTitle;
    private String videoFrom;
    private String videoSign;
    private long videoSize;
    private int coverWidth;
    private int coverHeight;

    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public String getVideoLocalPath() {
        return videoLocalPath;
    }

    public void setVideoLocalPath(String videoLocalPath) {
        this.videoLocalPath = videoLocalPath;
    }

    public String getVideoCover() {
        return videoCover;
    }

    public void setVideoCover(String videoCover) {
        this.videoCover = videoCover;
    }

    public String getVideoTitle() {
        return videoTitle;
    }

    public void setVideoTitle(String videoTitle) {
        this.videoTitle = videoTitle;
    }

    public String getVideoFrom() {
        return videoFrom;
    }

    public void setVideoFrom(String videoFrom) {
        this.videoFrom = videoFrom;
    }

    public String getVideoSign() {
        return videoSign;
    }

    public void setVideoSign(String videoSign) {
        this.videoSign = videoSign;
    }

    public long getVideoSize() {
        return videoSize;
    }

    public void setVideoSize(long videoSize) {
        this.videoSize = videoSize;
    }

    public int getCoverWidth() {
        return coverWidth;
    }

    public void setCoverWidth(int coverWidth) {
        this.coverWidth = coverWidth;
    }

    public int getCoverHeight() {
        return coverHeight;
    }

    public void setCoverHeight(int coverHeight) {
        this.coverHeight = coverHeight;
    }

    @Override
    public String toString() {
        return "VideoRecord{videoPath=" + videoPath + ", videoLocalPath=" + videoLocalPath + ", videoCover=" + videoCover
                + ", videoTitle=" + videoTitle + ", videoFrom=" + videoFrom + ", videoSign=" + videoSign
                + ", videoSize=" + videoSize + ", cover=" + coverWidth + "x" + coverHeight + "}";
    }
}
