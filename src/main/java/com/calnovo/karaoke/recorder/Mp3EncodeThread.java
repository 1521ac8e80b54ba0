/*
 * Encodes queued PCM frames to MP3 through LameUtil on its own looper thread and writes the result
 * to a file. The recorder queues copies of each read buffer with queueSamples. The AudioRecord's
 * periodic position callback, delivered on this thread's handler, encodes one frame at a time.
 * finish, cancel and cancelWithError post messages 1, 2 and 3 to that handler and then drop it, so
 * only the first of them takes effect. Message 1 drains the queue, flushes and reports onStop or
 * onError(-2); 2 and 3 close the encoder and delete the file, and 3 also reports onError(-2).
 */
package com.calnovo.karaoke.recorder;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * LAME编码线程
 */
public class Mp3EncodeThread extends HandlerThread implements AudioRecord.OnRecordPositionUpdateListener {

	/**
	 * Static, so the layout set by the recorder applies to every instance; it decides whether
	 * frames are deinterleaved.
	 */
	private static int channelConfig = AudioFormat.CHANNEL_IN_MONO;

	private FileOutputStream outputStream;

	private File outputFile;

	/**
	 * Synchronized because the recording thread adds frames while this thread removes them.
	 */
	private List<PcmFrame> pendingFrames = Collections.synchronizedList(new ArrayList<PcmFrame>());

	private EncodeHandler handler;

	/**
	 * Once set, encodeFrame stops taking frames; it is raised by quit, cancel, cancelWithError and
	 * by the finish message itself.
	 */
	private boolean finishing = false;

	private boolean writeFailed = false;

	private BaseRecorder.RecordListener listener;

	/** mp3编码缓存 */
	private byte[] mp3Buffer;

	private class PcmFrame {
		private short[] samples;
		private int length;

		public PcmFrame(short[] samples, int length) {
			// The copy lets the recorder reuse its read buffer right after queueing.
			this.samples = samples.clone();
			this.length = length;
		}

		public short[] getSamples() {
			return samples;
		}

		public int getLength() {
			return length;
		}
	}

	public Mp3EncodeThread(File file, int bufferSize) throws FileNotFoundException {
		super("DataEncodeThread");
		outputStream = new FileOutputStream(file);
		outputFile = file;
		// Sized from the PCM buffer plus a fixed margin: a bufferSize of 3840 gives 7200 + 4800 =
		// 12000 bytes.
		mp3Buffer = new byte[(int) (7200 + (bufferSize * 1.25))];
	}

	public Mp3EncodeThread(File file, int bufferSize, BaseRecorder.RecordListener listener) throws FileNotFoundException {
		this(file, bufferSize);
		this.listener = listener;
	}

	@Override
	public void onMarkerReached(AudioRecord recorder) {
		// nothing to do

	}

	@Override
	public void onPeriodicNotification(AudioRecord recorder) {

		// 编码音频数据
		encodeFrame();

	}

	@Override
	public boolean quit() {
		finishing = true;
        return super.quit();
    }

	@Override
	public synchronized void start() {

		super.start();

		// The handler can be built only after super.start, since getLooper waits for the thread's
		// looper; getHandler throws until then.
		handler = new EncodeHandler(getLooper(), this);

	}

	private static class EncodeHandler extends Handler {

		private Mp3EncodeThread encodeThread;

		public EncodeHandler(Looper looper, Mp3EncodeThread encodeThread) {
			super(looper);
			this.encodeThread = encodeThread;
		}

		@Override
		public void handleMessage(Message msg) {
			try {
				if (msg.what == 1) {
					int totalSamples;
					do {
						// Drains every queued frame; encodeFrame returns 0 once the queue is empty
						// or encoding has been stopped.
						totalSamples = encodeThread.encodeFrame();
					} while (totalSamples > 0);

					// Skipped when quit or a cancel already set finishing, so the file is
					// finalized at most once.
					if (!encodeThread.finishing) {

						this.removeCallbacksAndMessages(null);

						encodeThread.finishing = true;
						encodeThread.flushEncoder();
						getLooper().quit();
						if (encodeThread.writeFailed) {
							encodeThread.outputFile.delete();
							if (encodeThread.listener != null) {
								encodeThread.listener.onError(-2);
							}
						} else if (encodeThread.listener != null) {
							encodeThread.listener.onStop();
						}
						encodeThread.interrupt();

					}
				} else if (msg.what == 2) {

					this.removeCallbacksAndMessages(null);
					getLooper().quit();
					encodeThread.closeEncoder();
					if (encodeThread.outputFile != null && encodeThread.outputFile.exists()) {
						encodeThread.outputFile.delete();
					}

					encodeThread.interrupt();
				}else if (msg.what == 3) {

					this.removeCallbacksAndMessages(null);
					getLooper().quit();
					encodeThread.closeEncoder();
					if (encodeThread.outputFile != null && encodeThread.outputFile.exists()) {
						encodeThread.outputFile.delete();
					}
					if (encodeThread.listener != null) {
						encodeThread.listener.onError(-2);
					}
					

					encodeThread.interrupt();
				}
				

			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	private void checkHandler() {
		if (handler == null) {
			throw new IllegalStateException();
		}
	}

	private void flushEncoder() {
		final int mp3size = LameUtil.flush(mp3Buffer);
		try {
			if (mp3size > 0) {
				try {
					outputStream.write(mp3Buffer, 0, mp3size);
				} catch (IOException e) {
					// A failed tail write is only recorded here; the finish message then deletes
					// the file and reports onError(-2).
					writeFailed = true;
					e.printStackTrace();
				}
			}
		} finally {
			closeEncoder();
		}
	}

	private void closeEncoder() {
		if (outputStream != null) {
			try {
				outputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		LameUtil.close();
	}

	private int encodeFrame() {
		if (pendingFrames.size() > 0 && !finishing && !writeFailed) {

			PcmFrame frame = pendingFrames.remove(0);
			short[] leftBuffer;
			short[] rightBuffer;
			int length = frame.getLength();
			// Stereo input is interleaved L,R,L,R: a frame of 320 samples splits into two channels
			// of 160, and length becomes 160.
			if (channelConfig == AudioFormat.CHANNEL_IN_STEREO) {
				leftBuffer = new short[frame.getSamples().length / 2];
				rightBuffer = new short[frame.getSamples().length / 2];
				for (int i = 0; i < frame.getSamples().length / 2; i++) {

					leftBuffer[i] = frame.getSamples()[i * 2];
					rightBuffer[i] = frame.getSamples()[i * 2 + 1];

				}
				length = (int) length / 2;
			} else {
				// Mono passes the same array as both channels.
				leftBuffer = frame.getSamples();
				rightBuffer = frame.getSamples();
			}

			// 调用底层编码，写出得到的数据
			final int result = LameUtil.encode(leftBuffer, rightBuffer, length, mp3Buffer);

			if (result > 0) {
				try {
					outputStream.write(mp3Buffer, 0, result);
				} catch (IOException e) {
					e.printStackTrace();
					writeFailed = true;
					// Posts message 3, which closes the encoder, deletes the partial file and
					// reports onError(-2).
					cancelWithError();
				}

			}
			// Any positive return keeps the drain loop of message 1 going.
			return length / 2;
		} else {

			return 0;
		}
	}

	// ----------------------public methods.

	public Handler getHandler() {
		checkHandler();
		return handler;
	}

	public void setChannelConfig(int channelConfig) {
		Mp3EncodeThread.channelConfig = channelConfig;
	}

	/**
	 * queue pcm wav data samples
	 */
	public void queueSamples(short[] pcmWavBuf, int readSize) {
		pendingFrames.add(new PcmFrame(pcmWavBuf, readSize));
	}

	public void cancel() {

		if (handler != null) {
			finishing = true;
			handler.sendEmptyMessage(2);
			handler = null;
		}

	}
	
	public void cancelWithError(){
		 if(handler!=null) {
			 finishing = true;
			 handler.sendEmptyMessage(3);
			 handler = null;
         }
		
	}

	public void finish() {
		if (handler != null) {
			handler.sendEmptyMessage(1);
			// Clearing the handler turns later finish, cancel or cancelWithError calls into
			// no-ops.
			handler = null;
		}
	}
}
