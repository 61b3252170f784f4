/*
 * White balance presets from AUTO (code 0) through incandescent, fluorescent and daylight to
 * CLOUDY (code 4).
 */
package app.media;

/**
 * 白平衡
 */
public enum WhiteBalance implements CodedOption {

	/**
	 * 自动调整白平衡
	 */
	AUTO(0),

	/**
	 * 白炽光下白平衡
	 */
	INCANDESCENT(1),

	/**
	 * 荧光下白平衡
	 */
	FLUORESCENT(2),

	/**
	 * 日光下白平衡
	 */
	DAYLIGHT(3),

	/**
	 * 阴天下白平衡
	 */
	CLOUDY(4);

	public final int code;

	WhiteBalance(int code) {
		this.code = code;
	}
}
