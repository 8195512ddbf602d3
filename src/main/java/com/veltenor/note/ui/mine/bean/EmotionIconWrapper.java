/*
 * Wraps the list of sticker packs in a response.
 */
package com.veltenor.note.ui.mine.bean;

import java.util.List;

public class EmotionIconWrapper {
    public List<EmotIconEntity> list ;
}
