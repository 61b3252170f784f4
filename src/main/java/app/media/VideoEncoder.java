/*
 * Video encoder choices: device default, H.263 and H.264/AVC, with codes 0, 1 and 2.
 */
package app.media;

/**
 * 视频编码器
 */
public enum VideoEncoder implements CodedOption {
	
	/**
	 * 设备默认
	 */
	DEVICE_DEFAULT(0),
	
	/**
	 * H.263
	 */
	H_263(1),
	
	/**
	 * H.264/AVC
	 */
	H_264(2);
	
	public final int code;
	
	VideoEncoder(int code) {
		this.code = code;
	}
}
