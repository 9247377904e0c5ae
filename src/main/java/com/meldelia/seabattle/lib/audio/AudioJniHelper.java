package com.meldelia.seabattle.lib.audio;

public class AudioJniHelper 
{
	/**
	 * Loads the native converter once, when the class is first used; both native methods below
	 * depend on it.
	 */
	static
	{
		System.loadLibrary("OpencoreAmr");
	}
	
	/**
	 * 将wav录音文件转化为amr文件
	 * 
	 * @param sWavFileName
	 *            wav文件的文件路径及名称
	 * @param sAmrFileName
	 *            生成的amr文件的文件路径及名称
	 * @param nRate
	 *            录音的频率参数
	 * @param nRecordSize
	 *            录音的位率
	 * @return 非0表示转换成功
	 */
	public static native int wav2amr(String sWavFileName, String sAmrFileName,
			int nRate, int nRecordSize);

	/**
	 * amr转wav文件
	 * 
	 * @param sAmrFileName
	 *            需要转换的amr文件
	 * @param sWavFileName
	 *            转换好的wav文件
	 * @return 非0表示转换成功
	 */
	public static native int amr2wav(String sAmrFileName, String sWavFileName);
}
