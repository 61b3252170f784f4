/*
 * Camera facing choice; BACK carries code 0 and FRONT code 1.
 */
package app.media;

/**
 * 摄像头选择
 */
public enum  CameraFacing implements CodedOption {

	/**
	 * 后置摄像头
	 */
	BACK(0),

	/**
	 * 前置摄像头
	 */
	FRONT(1);
	
	public final int code;
	
	CameraFacing(int code) {
		this.code = code;
	}
}
