/*
 * Audio encoder choices with codes 0 to 3; HE_AAC and AAC_ELD are annotated as requiring API level
 * 16.
 */
package app.media;

import androidx.annotation.RequiresApi;

/**
 * 音频编码器
 */
public enum  AudioEncoder implements CodedOption {
	
	/**
	 * 设备默认
	 */
	DEVICE_DEFAULT(0),
	
	/**
	 * AAC
	 */
	AAC(1),
	
	/**
	 * HEAAC
	 */
	@RequiresApi(16)
	HE_AAC(2),
	
	/**
	 * AAC-eld
	 */
	@RequiresApi(16)
	AAC_ELD(3);
	
	public final int code;
	
	AudioEncoder(int code) {
		this.code = code;
	}
}
