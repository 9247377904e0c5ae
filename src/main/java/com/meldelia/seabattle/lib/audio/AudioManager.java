/*
 * Singleton that records speech through the iFlytek recognizer, plays saved clips and turns stored
 * AMR clips back into text for the Unity game. Recording saves a WAV file, which
 * AudioRecognizerListener converts to AMR and reports. Translation decodes an AMR file into that
 * same temp WAV, feeds it to the recognizer, and the listener reports the text. Requests that
 * arrive before the recognizer's asynchronous init finishes are parked in recognizerStatus and
 * replayed from the init callback. Playback holds one MediaPlayer at a time, released before each
 * new clip and on completion.
 */
package com.meldelia.seabattle.lib.audio;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;

import com.meldelia.seabattle.lib.utils.GameLog;
import com.meldelia.seabattle.lib.utils.GameTips;
import com.meldelia.seabattle.lib.utils.GameUtil;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.SpeechUtility;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.IOException;

public class AudioManager 
{
	/**
	 * Starts as NULL_INIT and becomes a NO_INIT_* value when a request arrives early. It becomes
	 * HAS_INIT once onInit succeeds. Only the latest early request survives, because each one
	 * overwrites the status.
	 */
	private enum RecognizerStatusEnum
	{
		NULL_INIT,				// 未初始化
		NO_INIT_AT_RECORD,		// 由录音触发的未初始化
		NO_INIT_AT_TRANSLATION,	// 由翻译触发的未初始化
		HAS_INIT				// 初始化完成
	}
	
	/**
	 * Created lazily by getInstance. Its constructor reads UnityPlayer.currentActivity, so the
	 * first call needs a current Unity activity.
	 */
	private static AudioManager mInstance = null;
	
	/**
	 * The names are fixed, so each recording or translation overwrites the previous temp files.
	 */
	private final static String AUDIO_WAV_FILENAME = "oltempaudio.wav";
	private final static String AUDIO_AMR_FILENAME = "oltempaudio.amr";
	
	/**
	 * Sent as speech_timeout in milliseconds: 20 * 1000 gives "20000".
	 */
	private final static int MAX_AUDIO_LENGTH = 20;				// 最大录音时长（秒）
	
	private SpeechRecognizer mSpeechRecognizer;					// 识别handler
	private AudioRecognizerListener mRecognizerListener;		// 识别Listener
	private MediaPlayer mMediaPlayer;
	
	// 标识
	private String mTempTranslationFile;						// 待翻译的音频文件路径
	private RecognizerStatusEnum recognizerStatus;				// 标识SpeechRecognizer状态
	
	// 路径
	private String mAudioSavePath;
	
	private AudioManager()
	{
		SpeechUtility.createUtility(UnityPlayer.currentActivity, "appid= YOUR_IFLYTEK_APPID");	
		// Must be set before the listener is built, because the listener stores the full WAV and
		// AMR paths at construction.
		mAudioSavePath = getAudioSavePath();
		recognizerStatus = RecognizerStatusEnum.NULL_INIT;
		
		// Built before the recognizer because onInit may call startRecordAudio or translateAudio,
		// and both use it.
		mRecognizerListener = new AudioRecognizerListener(mAudioSavePath + AUDIO_WAV_FILENAME, mAudioSavePath + AUDIO_AMR_FILENAME);
		mSpeechRecognizer = SpeechRecognizer.createRecognizer(UnityPlayer.currentActivity, new InitListener() {
			
			@Override
			public void onInit(int errorCode) {
				// On failure the status is left as it was, so a parked request is never replayed
				// and later calls keep parking.
				if (errorCode != 0) 
				{
					GameLog.logError("SpeechRecognizer对象初始化失败，错误码：" + errorCode);
				} 
				else 
				{
					// 初始化完成后继续执行初始化前被挂起的操作
					switch (recognizerStatus) 
					{
					// The status must become HAS_INIT before replaying, or startRecordAudio would
					// just park the request again.
					case NO_INIT_AT_RECORD:
						recognizerStatus = RecognizerStatusEnum.HAS_INIT;
						startRecordAudio();
						break;
					case NO_INIT_AT_TRANSLATION:
						recognizerStatus = RecognizerStatusEnum.HAS_INIT;
						// mTempTranslationFile was stored by translateAudio when it parked this
						// request.
						translateAudio(mTempTranslationFile);
						break;
					default:
						recognizerStatus = RecognizerStatusEnum.HAS_INIT;
						break;
					}
				}
			}
		});
	}
	
	public synchronized static AudioManager getInstance()
	{
		if (mInstance == null) 
		{
			mInstance = new AudioManager();
		}
		return mInstance;
	}
	
	/**
	 * Called before every startListening so each session starts from the same base settings.
	 * translateAudio adds its extra settings after this call.
	 */
	private void setSpeechRecognizerParammter()
	{
		mSpeechRecognizer.setParameter("params", null);
		mSpeechRecognizer.setParameter("engine_type", "cloud");
		mSpeechRecognizer.setParameter("result_type", "json");
		 
		mSpeechRecognizer.setParameter("language", "zh_cn");
		mSpeechRecognizer.setParameter("accent", "mandarin");
			
		// 设置语音前端点:静音超时时间，即用户多长时间不说话则当做超时处理  ms
		mSpeechRecognizer.setParameter("vad_bos", "3000");          
		// 设置语音后端点:后端点静音检测时间，即用户停止说话多长时间内即认为不再输入， 自动停止录音  ms
		mSpeechRecognizer.setParameter("vad_eos", "2000");       		
		// 设置标点符号,设置为"0"返回结果无标点,设置为"1"返回结果有标点  
		mSpeechRecognizer.setParameter("asr_ptt", "1");
			
		// 设置录音时长
		mSpeechRecognizer.setParameter("speech_timeout", String.valueOf(MAX_AUDIO_LENGTH * 1000));
			
		// 设置音频保存路径，保存为wav格式
		mSpeechRecognizer.setParameter("audio_format", "wav");
		// The recording lands here, and AudioRecognizerListener converts this file to AMR when the
		// final result arrives.
		mSpeechRecognizer.setParameter("asr_audio_path", mAudioSavePath + AUDIO_WAV_FILENAME);
	}
	
	/**
	 * 得到制定音频文件的时长 
	 * @param filePath 音频文件完整路径
	 * @return 音频文件时长：   秒
	 */
	public int getAudioDuration(String filePath)
	{
		// Stays 0 for a null or missing file.
		int nTime = 0;
		
		if (filePath != null)
		{
			File file = new File(filePath);
			if (!file.exists())
			{
				GameLog.logWarning("[获取音频时长]文件不存在： " + filePath);
			}
			else
			{
				// A throwaway player is prepared only to read the length and is released straight
				// after. Dividing milliseconds by 1000 truncates, so 2500 ms gives 2.
				MediaPlayer player = new MediaPlayer();
				try 
				{
					player.setDataSource(filePath);
					player.prepare();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (SecurityException e) {
					e.printStackTrace();
				} catch (IllegalStateException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}

				// 毫秒转换为秒
				nTime = player.getDuration() / 1000;
				player.release();
			}		
		}
		return nTime;
	}
	
	/**
	 * 得到音频文件大小
	 * @param filePath   音频文件路径
	 * @return 文件大小，文件不存在时为-1
	 */
	public long getAudioFileSize(String filePath)
	{
		// -1 marks a null path or missing file, distinct from an empty file, which gives 0.
		long nSize = -1;
		File file = null;
		
		if (filePath != null)
		{
			file = new File(filePath);
			if (!file.exists())
			{
				GameLog.logWarning("[获取音频大小]文件不存在： " + filePath);
			}
			else
			{
				nSize = file.length();

			}	
		}
		
		return nSize;
	}
	
	/**
	 * 得到音频文件保存路径
	 * @return 以"/"结尾的保存目录
	 */
	public String getAudioSavePath()
	{
		// Builds the external-storage path Android/data/package/files/audios and creates the
		// directories if missing. It returns the path with a trailing slash so file names can be
		// appended directly.
		StringBuffer strBuffer = new StringBuffer();
		
		String parent = Environment.getExternalStorageDirectory().getAbsolutePath();
		strBuffer.append(parent);
		strBuffer.append("/Android/data/");
		strBuffer.append(UnityPlayer.currentActivity.getPackageName());
		strBuffer.append("/files/audios");
		
		File file = new File(strBuffer.toString());
		if (!file.exists())
		{
			file.mkdirs();
		}
		
		// The slash is added only after the File check so that the check uses the bare directory
		// path.
		strBuffer.append("/");
		
		return strBuffer.toString(); 
	}
	
	/**
	 * 播放指定音频文件
	 * @param audioPath 音频文件路径
	 */
	public void playAudio(String audioPath)
	{
		String suri;
		
		if (audioPath != null)
		{
			File file = new File(audioPath);
			if (!file.exists())
			{
				GameLog.logWarning("[播放音频]文件不存在: " + audioPath);
			}
			else
			{
				// Releases any clip still loaded so only one MediaPlayer is held.
				stopPlayAudio();
				
				suri = "file://" + audioPath;
				
				try 
				{
					mMediaPlayer = new MediaPlayer();
					mMediaPlayer.setDataSource(suri);
					mMediaPlayer.prepare();

					mMediaPlayer.start();
					
					// On completion the player releases itself and clears mMediaPlayer through
					// stopPlayAudio.
					mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
						
						@Override
						public void onCompletion(MediaPlayer mp) {
							stopPlayAudio();
						}
					});
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (IllegalStateException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	public void startRecordAudio()
	{
		// Before init the request is only noted; the init callback calls this method again once
		// the recognizer is ready.
		if (recognizerStatus != RecognizerStatusEnum.HAS_INIT)
		{
			recognizerStatus = RecognizerStatusEnum.NO_INIT_AT_RECORD;
		}
		else
		{
			setSpeechRecognizerParammter();
			// false sends the final result to the WAV-to-AMR conversion and HandlePickAudio. It
			// also clears any earlier partial results.
			mRecognizerListener.setTranslation(false);
			// A non-zero return means the session did not start, so the error tip is shown instead
			// of the prompt.
			if (mSpeechRecognizer.startListening(mRecognizerListener) != 0)
			{
				GameTips.show(GameUtil.getText("ol_speech_begin_error"));
			}
			else
			{
				GameTips.show(GameUtil.getText("ol_speech_begin"));
			}
		}
	}
	
	public void translateAudio(String filePath)
	{
		String wavFilePath;
		byte[] audioBuffer;
		
		if (filePath != null)
		{
			File file = new File(filePath);
			if (!file.exists())
			{
				GameLog.logWarning("[翻译音频]文件不存在: " + filePath);
			}
			else if (recognizerStatus != RecognizerStatusEnum.HAS_INIT)
			{
				// Kept so the init callback can pass the same path back in.
				mTempTranslationFile = filePath;
				recognizerStatus = RecognizerStatusEnum.NO_INIT_AT_TRANSLATION;
			}
			else
			{
				wavFilePath = mAudioSavePath + AUDIO_WAV_FILENAME;
				// Decodes the AMR clip into the shared temp WAV; a non-zero result means success.
				if (AudioJniHelper.amr2wav(filePath, wavFilePath) != 0)
				{
					GameLog.logInfo("amr转wav成功");
					setSpeechRecognizerParammter();
					mSpeechRecognizer.setParameter("sample_rate", "8000");
					// 音频由writeAudio写入，不使用麦克风
					mSpeechRecognizer.setParameter("audio_source", "-1");
					// true makes the listener gather text pieces and send them to
					// HandleTranslateAudio.
					mRecognizerListener.setTranslation(true);
					if (mSpeechRecognizer.startListening(mRecognizerListener) != 0)
					{
						GameTips.show(GameUtil.getText("ol_translate_error"));
					}
					else
					{
						audioBuffer = GameUtil.getBytesFromFile(wavFilePath);
						if (audioBuffer != null)
						{
							// The whole file is written in one call, and stopListening then ends
							// the input so the recognizer returns its final result.
							mSpeechRecognizer.writeAudio(audioBuffer, 0, audioBuffer.length);
							mSpeechRecognizer.stopListening();
						}
						else
						{
							// Ends the session without a result because no audio was fed.
							mSpeechRecognizer.cancel();
							GameLog.logError("读取音频流失败");
						}
					}
				}
				else
				{
					GameLog.logError("amr转wav出现错误，翻译失败");
					Bundle bundle = new Bundle();
					bundle.putString("content", "");
					// Empty content still gives HandleTranslateAudio a reply when decoding fails.
					GameUtil.sendMessageToUnity3D("HandleTranslateAudio", bundle);
				}
			}
		}
	}
	
	public void stopPlayAudio()
	{
		if(mMediaPlayer != null)
		{
			// Does nothing when no clip is loaded; nulling the field after release turns repeat
			// calls into no-ops.
			mMediaPlayer.stop();
			mMediaPlayer.release(); 
			mMediaPlayer = null;
		}
	}
	
	public void stopRecordAudio()
	{
		// Ends capture; the final result then reaches the listener's onResult with isLast true.
		mSpeechRecognizer.stopListening();
	}
	
}
