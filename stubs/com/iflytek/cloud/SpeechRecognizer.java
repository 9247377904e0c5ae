package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in for the cloud speech service's recognizer (the service can't be had here, and no
 * served package recognizes Mandarin). It understands no words: for each stretch of sound between
 * silences it answers one result piece whose word is the stretch's length in seconds ("1.5s").
 * With audio_source "-1" the audio comes through writeAudio; otherwise the microphone, a device
 * whose stand-in hears silence, records from startListening until stopListening or
 * speech_timeout, and the recording is written as a WAV to asr_audio_path.
 */
public class SpeechRecognizer {
	public static final int ERROR_NO_UTILITY = 21001;
	public static final int ERROR_IN_SESSION = 20017;
	public static final int ERROR_AUDIO_FILE = 20006;

	private static final int FRAME_MILLIS = 20;
	private static final int LOUD_SAMPLE = 1000;
	private static final int SILENT_FRAMES_BETWEEN = 10;

	private final HashMap<String, String> params = new HashMap<String, String>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Runnable timeout = new Runnable() {
		@Override
		public void run() {
			stopListening();
		}
	};
	private RecognizerListener session;
	private ByteArrayOutputStream written;
	private long recordStart;

	private SpeechRecognizer() {
	}

	public static SpeechRecognizer createRecognizer(Context context, final InitListener listener) {
		final int code = SpeechUtility.utility == null ? ERROR_NO_UTILITY : 0;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onInit(code);
			}
		});
		return new SpeechRecognizer();
	}

	public boolean setParameter(String key, String value) {
		if ("params".equals(key) && value == null) {
			params.clear();
		} else {
			params.put(key, value);
		}
		return true;
	}

	private int intParameter(String key, int byDefault) {
		String value = params.get(key);
		return value == null ? byDefault : Integer.parseInt(value);
	}

	public synchronized int startListening(RecognizerListener listener) {
		if (session != null) {
			return ERROR_IN_SESSION;
		}
		session = listener;
		written = new ByteArrayOutputStream();
		if (!"-1".equals(params.get("audio_source"))) {
			recordStart = SystemClock.uptimeMillis();
			handler.postDelayed(timeout, intParameter("speech_timeout", 60000));
		}
		listener.onBeginOfSpeech();
		return 0;
	}

	public synchronized int writeAudio(byte[] buffer, int offset, int length) {
		if (session == null) {
			return ERROR_IN_SESSION;
		}
		written.write(buffer, offset, length);
		return 0;
	}

	public synchronized void cancel() {
		handler.removeCallbacks(timeout);
		session = null;
	}

	/**
	 * Results reach the listener before this method returns, one onResult per sound stretch. The
	 * real cloud service, unlike this stub, answers later, once the audio has been recognized
	 * remotely.
	 */
	public synchronized void stopListening() {
		RecognizerListener listener = session;
		if (listener == null) {
			return;
		}
		cancel();
		int rate = intParameter("sample_rate", 16000);
		byte[] pcm;
		if ("-1".equals(params.get("audio_source"))) {
			pcm = pcmOf(written.toByteArray());
		} else {
			long millis = Math.min(SystemClock.uptimeMillis() - recordStart, intParameter("speech_timeout", 60000));
			pcm = new byte[(int) (millis * rate / 1000) * 2];
			try {
				writeWav(params.get("asr_audio_path"), pcm, rate);
			} catch (IOException e) {
				listener.onError(new SpeechError(ERROR_AUDIO_FILE, "cannot write " + params.get("asr_audio_path")));
				return;
			}
		}
		listener.onEndOfSpeech();
		List<String> words = soundStretches(pcm, rate);
		try {
			for (int sn = 1; sn <= words.size(); sn++) {
				boolean last = sn == words.size();
				JSONArray ws = new JSONArray();
				if (words.get(sn - 1) != null) {
					JSONObject cw = new JSONObject().put("w", words.get(sn - 1)).put("sc", 0);
					ws.put(new JSONObject().put("cw", new JSONArray().put(cw)));
				}
				JSONObject result = new JSONObject().put("sn", sn).put("ls", last).put("ws", ws);
				listener.onResult(new RecognizerResult(result.toString()), last);
			}
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The lengths of the stretches of sound, or one null (no words) for audio with no sound. */
	private static List<String> soundStretches(byte[] pcm, int rate) {
		ByteBuffer samples = ByteBuffer.wrap(pcm).order(ByteOrder.LITTLE_ENDIAN);
		int frameSamples = rate * FRAME_MILLIS / 1000;
		int frames = pcm.length / 2 / frameSamples;
		List<String> words = new ArrayList<String>();
		int first = -1, last = -1;
		for (int frame = 0; frame <= frames; frame++) {
			boolean loud = false;
			for (int i = 0; frame < frames && i < frameSamples; i++) {
				loud |= Math.abs(samples.getShort((frame * frameSamples + i) * 2)) > LOUD_SAMPLE;
			}
			if (first >= 0 && (frame == frames || (!loud && frame - last > SILENT_FRAMES_BETWEEN))) {
				words.add(String.format(Locale.US, "%.1fs", (last - first + 1) * FRAME_MILLIS / 1000.0));
				first = -1;
			}
			if (loud) {
				first = first < 0 ? frame : first;
				last = frame;
			}
		}
		if (words.isEmpty()) {
			words.add(null);
		}
		return words;
	}

	/** The samples of a WAV's data chunk, or the bytes as they are when they are no WAV. */
	private static byte[] pcmOf(byte[] audio) {
		ByteBuffer wav = ByteBuffer.wrap(audio).order(ByteOrder.LITTLE_ENDIAN);
		if (audio.length < 12 || !new String(audio, 0, 4).equals("RIFF")) {
			return audio;
		}
		int pos = 12;
		while (pos + 8 <= audio.length) {
			int size = wav.getInt(pos + 4);
			if (new String(audio, pos, 4).equals("data")) {
				int length = Math.min(size, audio.length - pos - 8);
				byte[] pcm = new byte[length];
				System.arraycopy(audio, pos + 8, pcm, 0, length);
				return pcm;
			}
			pos += 8 + size + (size & 1);
		}
		return new byte[0];
	}

	private static void writeWav(String path, byte[] pcm, int rate) throws IOException {
		ByteBuffer header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
		header.put("RIFF".getBytes()).putInt(36 + pcm.length).put("WAVEfmt ".getBytes());
		header.putInt(16).putShort((short) 1).putShort((short) 1).putInt(rate).putInt(rate * 2);
		header.putShort((short) 2).putShort((short) 16).put("data".getBytes()).putInt(pcm.length);
		FileOutputStream out = new FileOutputStream(path);
		try {
			out.write(header.array());
			out.write(pcm);
		} finally {
			out.close();
		}
	}
}
