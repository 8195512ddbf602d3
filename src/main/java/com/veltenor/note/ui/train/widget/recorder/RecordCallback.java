package com.veltenor.note.ui.train.widget.recorder;

/**
 * Events of an AudioRecorder run; all come on the recording thread.
 */
public interface RecordCallback {

    void onStart();

    /** PCM bytes just read: data[offset, offset + length). */
    void onRecording(byte[] data, int offset, int length);

    /** The recording stopped and its WAV file is written. */
    void onFinish();
}
