/*
 * Source-retained annotation listing search scope codes: all is 1, stars only is 0, groups only is
 * 2.
 */
package com.veltenor.note.ui.role.bean;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface SearchType {
    int SEARCH_ALL = 1,
            ONLY_SEARCH_STAR = 0,
            ONLY_SEARCH_GROUP = 2;
}
