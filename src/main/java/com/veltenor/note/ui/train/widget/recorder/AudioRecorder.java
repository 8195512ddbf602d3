/*
 * setFileName arms the shared instance, and startRecord opens the microphone on the caller's
 * thread. A new thread then reads chunks, keeps all the PCM bytes in memory and passes each chunk
 * to the callback captured at start. stopRecord only flips the volatile status that this loop
 * polls. Once the loop exits, the thread releases the microphone, writes the 44-byte header plus
 * samples, then calls onFinish.
 */
package com.veltenor.note.ui.train.widget.recorder;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.veltenor.note.library.utils.FileUtils;
import com.veltenor.note.library.utils.LogUtils;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Records the microphone as 16 kHz mono 16-bit PCM on its own thread and writes it as a WAV file named by
 * setFileName, under FileUtils.getFilePath. One recording at a time.
 */
public class AudioRecorder {

    public enum RecordStatus {
        STATUS_NO_READY, STATUS_READY, STATUS_START, STATUS_STOP
    }

    private static final int SAMPLE_RATE = 16000;
    private static final AudioRecorder INSTANCE = new AudioRecorder();

    /**
     * Volatile because stopRecord writes it on the caller's thread while the recording thread
     * polls it; without that, the loop might not see STATUS_STOP.
     */
    private volatile RecordStatus status = RecordStatus.STATUS_NO_READY;
    private String fileName;
    private RecordCallback recordCallback;

    public static AudioRecorder getInstance() {
        return INSTANCE;
    }

    public RecordStatus getStatus() {
        return status;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
        status = RecordStatus.STATUS_READY;
    }

    public void setRecordCallback(RecordCallback recordCallback) {
        this.recordCallback = recordCallback;
    }

    public void startRecord() {
        // A finished run (STATUS_STOP) can start again, and with the same name it overwrites the
        // same file.
        if (status == RecordStatus.STATUS_START || fileName == null) {
            return;
        }
        // At least 2048 bytes, i.e. 64 ms of audio at 32000 bytes per second; the read buffer uses
        // this size too.
        final int bufferSize = Math.max(AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT), 2048);
        final AudioRecord audioRecord;
        try {
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, bufferSize);
            try {
                audioRecord.startRecording();
            } catch (RuntimeException e) {
                // Releases the native recorder before rethrowing, so a refused start does not keep
                // holding it.
                audioRecord.release();
                throw e;
            }
        } catch (RuntimeException e) {
            LogUtils.d("AudioRecorder", "cannot record: " + e.getMessage());
            status = RecordStatus.STATUS_STOP;
            return;
        }
        status = RecordStatus.STATUS_START;
        final String path = FileUtils.getFilePath(fileName);
        // Captured now, so a callback set later only affects the next run.
        final RecordCallback callback = recordCallback;
        new Thread(() -> {
            if (callback != null) {
                callback.onStart();
            }
            ByteArrayOutputStream pcm = new ByteArrayOutputStream();
            byte[] buffer = new byte[bufferSize];
            while (status == RecordStatus.STATUS_START) {
                int read = audioRecord.read(buffer, 0, buffer.length);
                // Zero or a negative error code writes nothing; the thread sleeps 20 ms and
                // retries while still recording.
                if (read > 0) {
                    pcm.write(buffer, 0, read);
                    if (callback != null) {
                        callback.onRecording(buffer, 0, read);
                    }
                } else {
                    try {
                        Thread.sleep(20);
                    } catch (InterruptedException e) {
                        // Interruption ends the loop early, but the recorder is still released and
                        // the captured audio still written.
                        break;
                    }
                }
            }
            audioRecord.stop();
            audioRecord.release();
            writeWav(path, pcm.toByteArray());
            if (callback != null) {
                callback.onFinish();
            }
        }, "AudioRecorder").start();
    }

    public void stopRecord() {
        if (status == RecordStatus.STATUS_START) {
            status = RecordStatus.STATUS_STOP;
        }
    }

    private static void writeWav(String path, byte[] pcm) {
        int byteRate = SAMPLE_RATE * 2;
        byte[] header = new byte[44];
        putText(header, 0, "RIFF");
        // The RIFF size counts everything after this field: 36 more header bytes plus the data, so
        // one second (16000 × 2 = 32000 bytes) gives 32036.
        putInt(header, 4, 36 + pcm.length);
        putText(header, 8, "WAVEfmt ");
        putInt(header, 16, 16);
        // These 16-bit fields are little-endian and fit in their low byte, so the zeroed array
        // supplies the high bytes.
        header[20] = 1; // PCM
        header[22] = 1; // mono
        putInt(header, 24, SAMPLE_RATE);
        putInt(header, 28, byteRate);
        header[32] = 2; // block align
        header[34] = 16; // bits per sample
        putText(header, 36, "data");
        putInt(header, 40, pcm.length);
        try (FileOutputStream out = new FileOutputStream(path)) {
            out.write(header);
            out.write(pcm);
        } catch (IOException e) {
            LogUtils.d("AudioRecorder", "cannot write " + path + ": " + e.getMessage());
        }
    }

    private static void putText(byte[] b, int at, String text) {
        for (int i = 0; i < text.length(); i++) {
            b[at + i] = (byte) text.charAt(i);
        }
    }

    private static void putInt(byte[] b, int at, int value) {
        for (int i = 0; i < 4; i++) {
            // Writes little-endian, e.g. 16000 (0x3E80) becomes 0x80, 0x3E, 0x00, 0x00.
            b[at + i] = (byte) (value >> (8 * i));
        }
    }
}
