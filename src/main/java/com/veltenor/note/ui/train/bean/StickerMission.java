package com.veltenor.note.ui.train.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;
import java.util.List;
import java.util.Objects;

/**
 * Data of api/user/audit/mission/sticker/get: the stickers to review.
 */
public class StickerMission {

    public int code;
    public int status;
    public List<Mission> mission;

    public static class Mission implements Serializable, MultiItemEntity {
        public int type;
        public int choose;
        public String url;
        public int width;
        public int height;
        public String starName;
        public int starId;
        public int missionId;
        public int imageId;
        public Signature stickerInfo;
        public ReviewRecord.ImageInfoBean imageInfoBean;

        @Override
        public int getItemType() {
            return type;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof Mission)) return false;
            Mission that = (Mission) o;
            return missionId == that.missionId && imageId == that.imageId && Objects.equals(url, that.url);
        }

        @Override
        public int hashCode() {
            return Objects.hash(missionId, imageId, url);
        }
    }
}
