package com.veltenor.note.ui.record.controller;

/**
 * 页面销毁时，需要释放的控制器；
 */
public interface Detachable {

    /**
     * 销毁页面时调用；
     */
    void detach();
}
