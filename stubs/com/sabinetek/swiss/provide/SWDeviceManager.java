package com.sabinetek.swiss.provide;

import com.sabinetek.swiss.provide.enums.ANSLevel;
import com.sabinetek.swiss.provide.enums.RecordMode;
import com.sabinetek.swiss.provide.enums.State;
import com.sabinetek.swiss.provide.listeren.OnReadListener;
import com.sabinetek.swiss.provide.listeren.OnSwissListener;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

/**
 * Stand-in for the Sabinetek Swiss Bluetooth microphone. No microphone is near unless a test
 * attaches one with attachForTest (its name and its 16-bit stereo 44100 Hz PCM): connect() then
 * connects it, and startAutoRecord streams its PCM to the listener until stopAutoRecord or the end;
 * detachForTest takes it away, as a microphone switched off or out of reach, and the listener hears
 * of it. The sound settings are the microphone's own and change nothing here; it keeps its music
 * mix and automatic gain switches.
 */
public class SWDeviceManager {
    private static final SWDeviceManager instance = new SWDeviceManager();
    private String deviceName;
    private InputStream audio;
    private boolean connected;
    private volatile boolean recording;
    private OnSwissListener listener;
    private State musicMix, agc;

    public static SWDeviceManager getInstance() {
        return instance;
    }

    public void attachForTest(String name, InputStream pcm) {
        deviceName = name;
        audio = pcm;
    }

    public void detachForTest() {
        disconnect();
        deviceName = null;
    }

    public void setOnSwissListener(OnSwissListener listener) {
        this.listener = listener;
    }

    public boolean isConnected() {
        return connected;
    }

    public void connect() {
        if (deviceName != null && !connected) setConnected(true);
    }

    public void disconnect() {
        stopAutoRecord();
        if (connected) setConnected(false);
    }

    private void setConnected(boolean connected) {
        this.connected = connected;
        if (listener != null) listener.onDeviceState(deviceName, connected);
    }

    public void startAutoRecord(OnReadListener reader, boolean arg1, boolean arg2) {
        if (!connected || recording) return;
        recording = true;
        new Thread(() -> {
            byte[] buffer = new byte[4096];
            long position = 0;
            try {
                for (int n; recording && (n = audio.read(buffer)) > 0; ) {
                    position += n;
                    reader.onRead(Arrays.copyOf(buffer, n), position, n);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            recording = false;
            reader.onReadEnd();
        }, "swiss-record").start();
    }

    public void stopAutoRecord() {
        recording = false;
    }

    public void setRecordMode(RecordMode mode) {
    }

    public void setSnapDevocal(State state) {
    }

    public void setMusicMix(State state) {
        musicMix = state;
    }

    public State musicMixForTest() {
        return musicMix;
    }

    public void setAgc(State state) {
        agc = state;
    }

    public State agcForTest() {
        return agc;
    }

    public void setAns(ANSLevel level) {
    }

    public void setMonitor(int value) {
    }

    public void setReverber(int value) {
    }
}
