/*
 * Holds the remaining power count and a list of interaction options.
 */
package com.veltenor.note.ui.record.bean;

import java.util.List;

public class InteractionWrapper {

    public int power_left;

    public List<ListEntity> list;


    public class ListEntity {

        public int interaction_id;
        public int type;
        public int need_intimacy;
        public int recommend;
        public String content;
        public int consume;

        /**
         * Any nonzero need_intimacy, for example 5, makes the option unavailable; no intimacy
         * level is compared.
         */
        public boolean isAvailable(){
            return need_intimacy == 0;
        }
    }
}
