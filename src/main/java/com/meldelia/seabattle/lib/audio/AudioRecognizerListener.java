/*
 * Receives iFlytek recognizer callbacks for both AudioManager sessions and reports the outcome to
 * Unity. setTranslation is called before each session; it clears collected text and picks the
 * mode. In translation mode, partial texts are collected by serial number and joined into one
 * HandleTranslateAudio message on the last result. In record mode, the last result triggers
 * WAV-to-AMR conversion of the saved recording and a HandlePickAudio message carrying the AMR path
 * or "error". A recognizer error sends "error" through HandlePickAudio.
 */
package com.meldelia.seabattle.lib.audio;

import android.os.Bundle;

import com.meldelia.seabattle.lib.utils.GameLog;
import com.meldelia.seabattle.lib.utils.GameUtil;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class AudioRecognizerListener implements RecognizerListener {

	/**
	 * LinkedHashMap keeps arrival order, so text is joined in the order pieces came. A repeated sn
	 * replaces its earlier text but keeps its place.
	 */
	private HashMap<String, String> mIatResults = new LinkedHashMap<String, String>();
	private String mWavFile;
	private String mAmrFile;
	private boolean mIsTranslation;
	
	public AudioRecognizerListener(String wavFile, String amrFile)
	{
		mWavFile = wavFile;
		mAmrFile = amrFile;
	}
	
	private void getRecognizerResult(RecognizerResult results, boolean isLast) 
	{
		String text = JsonParser.parseIatResult(results.getResultString());
		GameLog.logWarning("识别结果： " + text + "; isLast = " + isLast);
		
		String sn = null;
		try {
			JSONObject resultJson = new JSONObject(results.getResultString());
			// optString gives "" when sn is absent. If parsing throws, sn stays null, which the
			// map also accepts as a key.
			sn = resultJson.optString("sn");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		mIatResults.put(sn, text);

		if(isLast)
		{
			StringBuffer resultBuffer = new StringBuffer();
			// No separator is added: pieces "hello" then "world" give "helloworld".
			for (String key : mIatResults.keySet()) {
				resultBuffer.append(mIatResults.get(key));
			}
			
			Bundle bundle = new Bundle();
			bundle.putString("content", resultBuffer.toString());
			GameLog.logInfo("语音识别结果 = " + resultBuffer.toString());
			GameUtil.sendMessageToUnity3D("HandleTranslateAudio", bundle);
		}
	}
	

	public void setTranslation(boolean isTranslation)
	{
		// Clearing here keeps pieces from an earlier session out of the next joined result.
		mIatResults.clear();
		mIsTranslation = isTranslation;
	}
	
	@Override
	public void onBeginOfSpeech() 
	{
		GameLog.logInfo("开始说话");
	}


	@Override
	public void onEndOfSpeech() 
	{
		GameLog.logInfo("结束说话");
	}


	@Override
	public void onResult(RecognizerResult results, boolean isLast) 
	{
		GameLog.logError("识别 onResult mIsTranslation =  " + mIsTranslation);
		GameLog.logError("onResult： " + JsonParser.parseIatResult(results.getResultString()) + "; isLast = " + isLast);
		if (mIsTranslation)
		{
			getRecognizerResult(results, isLast);
		}
		else
		{
			if(isLast)
			{
				String resultString = null;
				File file = new File(mWavFile);
				if (file.exists())
				{
					// On success the WAV is deleted and the AMR path is reported; the AMR file
					// itself is kept.
					if (AudioJniHelper.wav2amr(mWavFile, mAmrFile, 2, 16) != 0)
					{
						resultString = mAmrFile;
						file.delete();
					}
					else
					{
						GameLog.logError("录音完成格式转换出现错误");
						resultString = "error";
					}
				}
				else
				{
					GameLog.logError("录音完成找不到音频文件：" + mWavFile);
					resultString = "error";
				}
				
				Bundle bundle = new Bundle();
				bundle.putString("audioPath", resultString);
				GameUtil.sendMessageToUnity3D("HandlePickAudio", bundle);
			}
		}
	}


	@Override
	public void onError(SpeechError error) {
		// Reported through HandlePickAudio whichever mode is active.
		GameLog.logError("onError = " + error.getPlainDescription(true));
		
		Bundle bundle = new Bundle();
		bundle.putString("audioPath", "error");
		GameUtil.sendMessageToUnity3D("HandlePickAudio", bundle);
	}


	@Override
	public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {}


	@Override
	public void onVolumeChanged(int volume, byte[] data) {}

}
