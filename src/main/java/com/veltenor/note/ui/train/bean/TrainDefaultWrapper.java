package com.veltenor.note.ui.train.bean;

import java.util.List;

/**
 * Data of api/dg/guide/default: the default category, keywords and topic emoji of each training target.
 */
public class TrainDefaultWrapper {

    private List<TrainDefaultEntity> list;

    public List<TrainDefaultEntity> getList() {
        return list;
    }

    public static class TrainDefaultEntity {
        private int target_type;
        private String keywords;
        private int cate_id;
        private String cate_name;
        private int income;
        private int emoji_id;
        private String emoji_name;

        public int getTarget_type() {
            return target_type;
        }

        public String getKeywords() {
            return keywords;
        }

        public int getCate_id() {
            return cate_id;
        }

        public String getCate_name() {
            return cate_name;
        }

        public int getIncome() {
            return income;
        }

        public int getEmoji_id() {
            return emoji_id;
        }

        public String getEmoji_name() {
            return emoji_name;
        }

        public TrainDaoDaoWrapper.CateEntity getCateEntity() {
            TrainDaoDaoWrapper.CateEntity entity = new TrainDaoDaoWrapper.CateEntity();
            entity.cate_id = cate_id;
            entity.cate_name = cate_name;
            entity.income = income;
            return entity;
        }
    }
}
