/*
 * Records from the microphone into an MP3 file by pairing an AudioRecord with an Mp3EncodeThread.
 * Format settings are static and read by prepareRecorder, so they must be set before
 * startRecording. startRecording registers the output path and prepares the AudioRecord, LAME and
 * the encoder thread. It then starts a daemon thread that reads PCM, queues it for encoding and
 * computes the volume until stop clears recording. When that loop ends it asks the encoder to
 * finish, or to cancel with an error if any read failed, and then stops the timer and releases the
 * AudioRecord.
 */
package com.calnovo.karaoke.recorder;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import java.io.File;

/**
 * 录制MP3
 */
public class Mp3Recorder extends BaseRecorder {

	private static int audioSource = MediaRecorder.AudioSource.MIC; // 录音源

	private static int sampleRate = 44100; // 采样率

	private static int channelConfig = AudioFormat.CHANNEL_IN_MONO; // 录音通道,默认为单声道

	private static PCMFormat pcmFormat = PCMFormat.PCM_16BIT; // 录音精度，默认16bit

	private static int quality = 5; // 产生的mp3音频质量


	private static int channelCount = 1;

	private static int bitrate = 128; // 比特率，单位kbps

	/** mp3编码线程 */
	private Mp3EncodeThread encoder;

	private int bufferSize;

	/** 缓冲区 */
	private short[] buffer;

    public Mp3Recorder() throws InstantiationException {
	}

	@Override
	public void setChannelConfig(int channelConfig) {

		Mp3Recorder.channelConfig = channelConfig;
		// LAME is initialised with this count: stereo gives 2 and every other config gives 1.
		Mp3Recorder.channelCount =  (channelConfig == AudioFormat.CHANNEL_IN_STEREO ? 2 : 1);
	}

	@Override
	public void startRecording(File outputFile) {
		if (recording && audioRecord != null) {
			return;
		}

		
		this.outputFile = outputFile;
		// Set before dispatcher.onStart so the path is marked active; if prepare fails,
		// onError(-1) unmarks it.
		recording = true;
		
		if(dispatcher!=null){
		    dispatcher.onStart();
		}
		
		try {
			prepareRecorder();
			// 开始录音
			audioRecord.startRecording();

		} catch (Exception e) {
			e.printStackTrace();
			recording = false;
			releaseAudioRecord();
			if (encoder != null) {
				encoder.cancel();
			}
			if(dispatcher!=null){
	            dispatcher.onError(-1);
	        }
			return;
		}

		// 开启音频文件写入线程
		Thread recordingThread = new Thread(recordingTask);
		
		recordingThread.setDaemon(true);

		recordingThread.start();
	}

	protected void computeVolume(short[] buffer, int readSize) {
		double sum = 0;
		for (int i = 0; i < readSize; i++) {
			sum += buffer[i] * buffer[i];
		}
		if (readSize > 0) {
			// Root mean square of the samples: values 3 and -4 give (9 + 16) / 2 = 12.5, whose
			// square root truncates to 3. An empty read leaves the last volume unchanged.
			double amplitude = sum / readSize;
			volume = (int) Math.sqrt(amplitude);
		}
	}

	private Runnable recordingTask = new Runnable() {

		@Override
		public void run() {
			try {
				android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);

				startTimer();

				boolean error = false;
				while (recording) {
					

					int readSize = audioRecord.read(buffer, 0, bufferSize);

					// A failed read is remembered and the loop keeps reading until stop clears
					// recording; the whole take is then discarded with an error.
					if (readSize == AudioRecord.ERROR_INVALID_OPERATION
							|| readSize == AudioRecord.ERROR_BAD_VALUE || readSize <= 0) {

						// 读取失败时记下错误，继续循环直到录音结束
						error = true;
						continue;
					}

					// While paused, reads continue, but nothing is queued and the volume is not
					// updated.
					if (paused) {
						continue;
					}
					// 将buffer内容取出，进行平方和运算
					encoder.queueSamples(buffer, readSize);

					short[] buff = new short[buffer.length];
					for (int i = 0; i < buffer.length; i++) {
						buff[i] = buffer[i];
					}

					computeVolume(buff, readSize);
				}
				if (error) {
					encoder.cancelWithError();
				}else{
				    encoder.finish();
				}

			} catch (Exception e) {
				e.printStackTrace();
				recording = false;
				if(encoder!=null){
					encoder.cancelWithError();
				}
				
			} finally {
			    cancelTimer();
			    releaseAudioRecord();
			}

		}

	};

	@Override
	public void cancel() {
		if (encoder != null) {
			// Cancelling first drops the encoder's handler, so the finish call that the recording
			// loop makes once stop clears recording does nothing.
			encoder.cancel();
		}

		stop();
		if (outputFile != null && outputFile.exists()) {
			outputFile.delete();
		}

	}

	@Override
	public void setBitrate(int bitrate) {
		Mp3Recorder.bitrate = bitrate;

	}

	@Override
	public void setSampleRate(int sampleRate) {
		Mp3Recorder.sampleRate = sampleRate;
	}

	@Override
	public void setQuality(int quality) {
		Mp3Recorder.quality = quality;

	}

	@Override
	public void stop() {
	    if (audioRecord != null) {
            // Detaching the listener stops periodic encoding; frames still queued are drained by
            // the finish message the recording loop sends.
            audioRecord.setRecordPositionUpdateListener(null,null);
        }
		recording = false;
		paused = false;
	}

	protected void prepareRecorder() throws Exception {
		// A previous encoder thread is stopped before a new one is built.
		if (encoder != null) {
			encoder.quit();
			encoder.interrupt();
			encoder = null;
		}
		bufferSize = AudioRecord.getMinBufferSize(sampleRate, channelConfig, pcmFormat.getAudioFormat());
        // 帧数向上取整到160的倍数
        int bytesPerFrame = pcmFormat.getBytesPerFrame();
        int frameCount = bufferSize / bytesPerFrame;
        int remainder = frameCount % 160;
        if (remainder != 0) {
            // Rounds the frame count up to a multiple of 160, the notification period set below.
            // If the minimum were 3528 bytes at 2 bytes per frame, 1764 frames leave remainder 4,
            // and bufferSize becomes (1764 + 156) * 2 = 3840.
            bufferSize = (frameCount + (160 - remainder)) * bytesPerFrame;
		}
        releaseAudioRecord();
        
		// 初始化audioRecord
        audioRecord = new AudioRecord(audioSource, sampleRate, channelConfig,
                        pcmFormat.getAudioFormat(), bufferSize);

        // One short per byte of bufferSize; each read asks for up to bufferSize shorts.
        buffer = new short[bufferSize];
        // 调用jni初始化lame
        LameUtil.init(sampleRate, channelCount, sampleRate, bitrate, quality);

        encoder = new Mp3EncodeThread(outputFile, bufferSize ,this.dispatcher);
        
        encoder.setDaemon(true);
        
        encoder.setChannelConfig(channelConfig);
        encoder.start();
        
        // Periodic callbacks run on the encoder's own thread through its handler, and each one
        // encodes one queued frame.
        audioRecord.setRecordPositionUpdateListener(encoder, encoder.getHandler());
        
        // onPeriodicNotification is triggered after every 160 frames recorded.
        audioRecord.setPositionNotificationPeriod(160);

	}


}
