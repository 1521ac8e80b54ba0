/*
 * Shared base for audio recorders that allows one instance per concrete class and runs the tick
 * timer that reports volume and progress. Subclasses own the AudioRecord and set recording,
 * paused, volume and outputFile. The dispatcher forwards events to the registered listener and
 * keeps the static activeFiles map of output paths in use, adding on start and removing on stop or
 * error. isFileFree reads that map, and getElapsedTime reads the counter of the current tick task.
 */
package com.calnovo.karaoke.recorder;

import android.media.AudioRecord;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Base Recorder
 */
public abstract class BaseRecorder {

	/**
	 * Keyed by class name; the constructor adds each new instance and nothing in this class
	 * removes one, so a second construction of the same subclass always throws.
	 */
	private static Map<String, BaseRecorder> instances = new HashMap<String, BaseRecorder>();

	protected static Map<String, String> activeFiles = new HashMap<String, String>();

	protected AudioRecord audioRecord = null; // Engine,处理MIC

	private TickTask tickTask; // 计时器task

	private Timer timer; // 计时器

	protected int volume;

	/** 是否正在录音. */
	protected boolean recording = false;

	protected boolean paused = false;

	protected File outputFile = null;

	private RecordListener listener = null;

	public BaseRecorder() throws InstantiationException {
		String className = this.getClass().getName();
		// single check
		if (instances.containsKey(className)) {
			throw new InstantiationException("Cannot construct instance for class " + className
					+ ", since an instance already exists!");

		} else {
			synchronized (instances) {
				// double check
				if (!instances.containsKey(className)) {
					instances.put(className, this);

				} else {
					throw new InstantiationException("Cannot construct instance for class " + className
							+ ", since an instance already exists!");
				}
			}
		}
	}

	/**
	 * Creates the instance reflectively on first use, which registers it through the constructor,
	 * then returns the registered object; an instance built earlier by a direct constructor call
	 * is returned here as well.
	 */
	@SuppressWarnings("unchecked")
	public static <T extends BaseRecorder> T getInstance(Class<T> type)
			throws IllegalAccessException, InstantiationException {
		String className = type.getName();

		if (!instances.containsKey(className)) {
			synchronized (instances) {
				if (!instances.containsKey(className)) {
					return type.newInstance();

				}
			}
		}

		return (T) instances.get(className);
	}

	public void startTimer() {
		cancelTimer();
		timer = new Timer();
		tickTask = new TickTask();
		// The schedule is every 200 ms, but one run of TickTask loops until recording is false, so
		// the counter lives in that single run.
		timer.schedule(tickTask, 0, 200);
	}

	public abstract void startRecording(File outputFile);

	public void setListener(RecordListener listener) {
		this.listener = listener;
	}

	public abstract void setChannelConfig(int channelConfig);

	public abstract void cancel();

	public abstract void setBitrate(int bitrate);

	public long getElapsedTime() {
		// Returns 0 once cancelTimer has cleared the task, so elapsed time is readable only while
		// the timer exists.
		return tickTask != null ? tickTask.elapsedMillis : 0;
	}

	public abstract void setSampleRate(int sampleRate);

	public abstract void setQuality(int quality);
	
    public boolean isFileFree(){
        return  outputFile == null || !activeFiles.containsKey(outputFile.getAbsolutePath());
    }

	public boolean isRecording() {
		return recording;
	}

	protected void releaseAudioRecord() {
		if (audioRecord != null) {
			try {
				// stop() is called only on an initialized record; release runs either way.
				if (audioRecord.getState() == AudioRecord.STATE_INITIALIZED) {
					audioRecord.stop();
				}
				audioRecord.release();
				audioRecord = null;

			} catch (Exception e) {

				e.printStackTrace();
				// If stop or release threw, release is retried once and a second failure is
				// ignored; the finally block drops the reference in every case.
				if (audioRecord != null) {

					try {
						audioRecord.release();
						audioRecord = null;
					} catch (Exception ex) {

					}

				}
			} finally {

				audioRecord = null;
			}
		}

	}

	public void cancelTimer() {
		if (tickTask != null) {
			tickTask.cancel();
			tickTask = null;
		}
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	public abstract void stop();

	public interface RecordListener {

		public void onStart();

		public void onError(int errorCode);

		public void onStop();

		/**
		 * 录音进度
		 */
		public void onProgress(long duration);

		/**
		 * 录音音量
		 */
		public void onVolumeChanged(int volume);
	}

	protected RecordListener dispatcher = new RecordListener() {

		@Override
		public void onStart() {
			// Registers the path so isFileFree reports it busy until onStop or onError removes it.
			if (outputFile != null) {
				activeFiles.put(outputFile.getAbsolutePath(), "");
			}

			if (listener != null) {
				listener.onStart();
			}

		}

		@Override
		public void onError(int errorCode) {
			if (outputFile != null) {
				activeFiles.remove(outputFile.getAbsolutePath());
			}
			if (listener != null) {
				listener.onError(errorCode);
			}

		}

		@Override
		public void onProgress(long duration) {
			if (listener != null) {
				listener.onProgress(duration);
			}

		}

		@Override
		public void onStop() {
			if (outputFile != null) {
				activeFiles.remove(outputFile.getAbsolutePath());
			}
			if (listener != null) {
				listener.onStop();
			}

		}

		@Override
		public void onVolumeChanged(int volume) {
			if (listener != null) {
				listener.onVolumeChanged(volume);
			}

		}

	};

	private class TickTask extends TimerTask {

		public long elapsedMillis = 0;

		@Override
		public void run() {
			while (recording) {
				if (paused) {
					continue;
				} else {

					try {
						Thread.sleep(200);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					// The counter advances by a fixed 200 ms per pass, not by measured time, and
					// passes while paused add nothing.
					elapsedMillis = elapsedMillis + 200;
					if (dispatcher != null) {
						dispatcher.onVolumeChanged(volume);
					}
					{

						// Progress fires on every fifth tick: at 1000 ms, 1000/200 = 5 and 5 % 5 =
						// 0. So listeners get progress about once a second, while volume is sent
						// every 200 ms.
						if (elapsedMillis / 200 % 5 == 0 && dispatcher != null) {
							dispatcher.onProgress(elapsedMillis);
						}

					}
				}

			}

		}

	}

}
