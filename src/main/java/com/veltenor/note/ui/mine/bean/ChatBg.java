/*
 * Chat background image record with remote and local paths and a download state that the setters
 * move among 0, 1 and 2.
 */
package com.veltenor.note.ui.mine.bean;

public class ChatBg {
    public int user_id;
    public int ctime;
    public String img_src;
    public String thumbnail_src;
    public String img_name;
    public int is_preinstall; //是否为预装 0:在预装列表中不，1：在预装列表中
    public int downloadState;

    /**
     * 本地的图片路径
     */
    public String localPath;

    public boolean isDownload() {
        return downloadState == 2;
    }
    public boolean isDownloading() {
        return downloadState == 1;
    }

    public void setUnDownload() {
        downloadState = 0;
    }

    public void setDownloading() {
        downloadState = 1;
    }

    public void setDownloaded() {
        downloadState = 2;
    }

    @Override public boolean equals(Object obj) {
        if (obj instanceof ChatBg) {
            ChatBg bg = (ChatBg) obj;
            // Equality uses only img_src and is_preinstall; download state and localPath are
            // ignored, and img_src must be non-null on both objects.
            return bg.img_src.equals(this.img_src) && bg.is_preinstall == this.is_preinstall;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Built from the same two fields as equals; for example, is_preinstall 1 gives 17 + 31 =
        // 48, plus img_src's hash.
        int result = 17;
        result = result + 31 * is_preinstall;
        result = result + img_src.hashCode();
        return result;
    }
}
