/*
 * Single-method callback whose implementers receive progress as a plain int; no range is enforced
 * here.
 */
package com.veltenor.note.ui.record.bean;

public interface ILoadingProgress {

    /**
     * 上传，下载进度
     * */
    void progress(int progress);

}
