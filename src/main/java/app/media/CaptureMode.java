/*
 * Capture mode choice: PICTURE for photos has code 0, VIDEO code 1.
 */
package app.media;

/**
 * 拍摄模式
 */
public enum  CaptureMode implements CodedOption {

	/**
	 * 拍照模式，用于拍摄照片
	 */
	PICTURE(0),

	/**
	 * 录像模式，用于录制视频
	 */
	VIDEO(1);
	
	public final int code;
	
	CaptureMode(int code) {
		this.code = code;
	}
}
