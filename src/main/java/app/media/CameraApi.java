/*
 * Camera API choice; CAMERA1 carries code 0 and CAMERA2 code 1.
 */
package app.media;

/**
 * 相机接口选择
 */
public enum CameraApi implements CodedOption {

	/**
	 * 相机1
	 */
	CAMERA1(0),

	/**
	 * 相机2
	 */
	CAMERA2(1);
	
	public final int code;
	
	CameraApi(int code) {
		this.code = code;
	}
}
