/*
 * Keeps one process-wide recorder that writes microphone input as AMR narrowband into a new file
 * in a directory fixed by the first getInstance call. prepareAudio sets up and starts a
 * MediaRecorder and then notifies the listener. release stops and frees that recorder, and
 * getCurrentFilePath names the file of the latest prepareAudio. prepareAudio overwrites the
 * recorder field, so release only reaches the recorder from the most recent prepareAudio.
 */
package com.galdelin.ntc.common.voice_record;

import android.media.MediaRecorder;

import java.io.File;
import java.util.UUID;

/**
 * Records the voice clips: each prepareAudio starts a new AMR file in the record directory, and
 * wellPrepared tells the screen the recording runs.
 */
public class AudioManager {
    private static AudioManager instance;
    private final String dir;
    private MediaRecorder recorder;
    private String currentFilePath;
    private AudioStageListener listener;

    public interface AudioStageListener {
        void wellPrepared();
    }

    private AudioManager(String dir) {
        this.dir = dir;
    }

    public static synchronized AudioManager getInstance(String dir) {
        // The dir argument counts only on the first call; later calls return the existing instance
        // with its first directory.
        if (instance == null) instance = new AudioManager(dir);
        return instance;
    }

    public void setOnAudioStageListener(AudioStageListener listener) {
        this.listener = listener;
    }

    public void prepareAudio() {
        try {
            new File(dir).mkdirs();
            // A random UUID name gives each recording its own file, so earlier clips stay in
            // place.
            currentFilePath = new File(dir, UUID.randomUUID() + ".amr").getAbsolutePath();
            recorder = new MediaRecorder();
            // MediaRecorder needs source, output format, encoder and output file set in this order
            // before prepare and start. Setting the encoder before the format throws
            // IllegalStateException.
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(currentFilePath);
            recorder.prepare();
            recorder.start();
            // The listener is told only after start succeeded. On any exception the trace is
            // printed and wellPrepared is not called, but currentFilePath already names the new
            // file.
            if (listener != null) listener.wellPrepared();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void release() {
        if (recorder == null) return;
        try {
            // stop throws a RuntimeException when no valid audio was captured, for example right
            // after start. Catching it lets release and the reset to null still run.
            recorder.stop();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        recorder.release();
        // With the field cleared, a second release returns at once.
        recorder = null;
    }

    public String getCurrentFilePath() {
        return currentFilePath;
    }
}
