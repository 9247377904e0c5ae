/*
 * Exercises AudioManager on the game activity: recording to AMR, turning an AMR file into text,
 * reading a file's duration and size, and playback. The test input is synthesized: wavOf writes
 * tones as a PCM WAV, and amrOf runs it through the app's own AudioJniHelper codec and tells
 * Robolectric's media player how long it lasts. Results reach the game as Unity messages, read
 * back with UnityMessages.last(). Work asked for before the recognizer is ready only finishes once
 * the main looper runs.
 */
package com.meldelia.seabattle.lib.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.media.MediaPlayer;

import com.meldelia.seabattle.MainGameActivity;
import com.meldelia.seabattle.UnityMessages;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class AudioManagerTest {
	private MainGameActivity activity;
	private AudioManager audio;

	@Before
	public void setUp() throws Exception {
		// The activity is built first, because GameTips shows its tips on
		// UnityPlayer.currentActivity, which this build sets.
		activity = Robolectric.buildActivity(MainGameActivity.class).setup().get();
		// a fresh singleton, so that each test starts before the recognizer's onInit
		Field instance = AudioManager.class.getDeclaredField("mInstance");
		instance.setAccessible(true);
		instance.set(null, null);
		audio = AudioManager.getInstance();
	}

	/** 16 kHz 16-bit mono, as the recorder writes: each tone is {seconds, hertz}, 0 Hz is silence. */
	private File wavOf(double[][] tones) throws IOException {
		int samples = 0;
		for (double[] tone : tones) {
			// Samples per tone are seconds × 16000, truncated, so a 0.5 s tone gives 8000.
			samples += (int) (tone[0] * 16000);
		}
		// A 44-byte header, then 2 bytes per sample: one 2.5 s tone is 40000 samples, or 80044
		// bytes.
		ByteBuffer wav = ByteBuffer.allocate(44 + samples * 2).order(ByteOrder.LITTLE_ENDIAN);
		// The RIFF size counts everything after its own first 8 bytes: 36 header bytes plus the
		// data.
		wav.put("RIFF".getBytes()).putInt(36 + samples * 2).put("WAVEfmt ".getBytes()).putInt(16);
		// PCM format 1, one channel, 16000 Hz, a byte rate of 16000 × 2 = 32000, and a block align
		// of 2 bytes.
		wav.putShort((short) 1).putShort((short) 1).putInt(16000).putInt(32000).putShort((short) 2);
		// 16 bits per sample, then the data chunk with its byte count.
		wav.putShort((short) 16).put("data".getBytes()).putInt(samples * 2);
		for (double[] tone : tones) {
			for (int i = 0; i < (int) (tone[0] * 16000); i++) {
				// Sines at amplitude 8000 of 32767. i restarts for each tone, so each tone begins
				// at zero phase, and a 0 Hz tone writes only zeros.
				wav.putShort((short) (8000 * Math.sin(2 * Math.PI * tone[1] * i / 16000)));
			}
		}
		File file = new File(activity.getCacheDir(), "tones.wav");
		FileOutputStream out = new FileOutputStream(file);
		out.write(wav.array());
		out.close();
		return file;
	}

	/**
	 * The tones as AMR, made by the app's codec. The host's part: the media player learns the file's
	 * duration, 20 ms an AMR-NB 12.2 frame.
	 */
	private String amrOf(double[][] tones) throws IOException {
		String wav = wavOf(tones).getPath();
		String amr = wav.replace(".wav", ".amr");
		// A nonzero return from wav2amr is taken as success.
		assertTrue(AudioJniHelper.wav2amr(wav, amr, 2, 16) != 0);
		// The duration in ms is the number of frames after the 6-byte header, at 32 bytes each, ×
		// 20. A 1.0 s tone gives 50 frames, so 1000 ms.
		ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo((int) (new File(amr).length() - 6) / 32 * 20, 0);
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(amr), info);
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("file://" + amr), info);
		return amr;
	}

	@Test
	public void recordingStartedBeforeInitGivesAnAmrFile() {
		audio.startRecordAudio();
		// The tip is not shown at once; it appears only when the main looper runs.
		assertNull(ShadowToast.getTextOfLatestToast());
		ShadowLooper.idleMainLooper();
		assertEquals("开始录音", ShadowToast.getTextOfLatestToast());

		// Advancing the clock 1.5 s gives the recording its length.
		ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
		audio.stopRecordAudio();
		String amr = audio.getAudioSavePath() + "oltempaudio.amr";
		assertEquals("GameManager.HandlePickAudio(audioPath=" + amr + ")", UnityMessages.last());
		// 1.5 s at 8 kHz: 75 frames of 32 bytes after the 6-byte header
		assertEquals(6 + 75 * 32, new File(amr).length());
		// The intermediate WAV is gone once the AMR is made.
		assertFalse(new File(audio.getAudioSavePath() + "oltempaudio.wav").exists());
	}

	@Test
	public void translationAskedBeforeInitGivesTheSoundsInOrder() throws IOException {
		// Silences of 0.3, 0.5 and 0.3 s surround a 1.0 s tone and a 0.5 s tone.
		String amr = amrOf(new double[][] {{0.3, 0}, {1.0, 440}, {0.5, 0}, {0.5, 660}, {0.3, 0}});
		audio.translateAudio(amr);
		// Asked for before init, the translation waits for the looper. The sound lengths then
		// arrive in order and the silences are left out.
		assertNull(UnityMessages.last());
		ShadowLooper.idleMainLooper();
		assertEquals("GameManager.HandleTranslateAudio(content=1.0s0.5s)", UnityMessages.last());
	}

	@Test
	public void translatingAFileThatIsNoAmrGivesEmptyContent() throws IOException {
		// Idling first lets init finish, so the answer comes without further idling; a WAV file
		// gives empty content.
		ShadowLooper.idleMainLooper();
		audio.translateAudio(wavOf(new double[][] {{0.5, 440}}).getPath());
		assertEquals("GameManager.HandleTranslateAudio(content=)", UnityMessages.last());
	}

	@Test
	public void fileFactsOfAnAmrFileAndOfAMissingOne() throws IOException {
		String amr = amrOf(new double[][] {{2.5, 440}});
		// Durations are whole seconds, truncated, so 2500 ms gives 2. A missing file gives a
		// duration of 0 and a size of -1.
		assertEquals(2, audio.getAudioDuration(amr));
		assertEquals(new File(amr).length(), audio.getAudioFileSize(amr));
		assertEquals(0, audio.getAudioDuration(amr + ".missing"));
		assertEquals(-1, audio.getAudioFileSize(amr + ".missing"));
		// Saves go under the app's external files folder, in audios/.
		assertTrue(audio.getAudioSavePath().endsWith("/Android/data/" + activity.getPackageName() + "/files/audios/"));
	}

	@Test
	public void playThenStop() throws IOException {
		String amr = amrOf(new double[][] {{1.0, 440}});
		final ShadowMediaPlayer[] played = new ShadowMediaPlayer[1];
		// The create listener captures the shadow of the player that AudioManager makes.
		ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
			@Override
			public void onCreate(MediaPlayer player, ShadowMediaPlayer shadow) {
				played[0] = shadow;
			}
		});
		audio.playAudio(amr);
		assertEquals(ShadowMediaPlayer.State.STARTED, played[0].getState());
		audio.stopPlayAudio();
		// Stopping releases the player, so its state is END and not just STOPPED.
		assertEquals(ShadowMediaPlayer.State.END, played[0].getState());
	}
}
