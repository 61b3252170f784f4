/*
 * Audio channel settings; each constant carries a fixed int code, 0 to 3 in declaration order.
 */
package app.media;

/**
 * 音频声道
 */
public enum AudioChannel implements CodedOption {

	/**
	 * 关闭声音
	 */
	OFF(0),

	/**
	 * 开启声音
	 */
	ON(1),

	/**
	 * 单声道
	 */
	MONO(2),

	/**
	 * 立体声(双声道)
	 */
	STEREO(3);

	public final int code;

	AudioChannel(int code) {
		this.code = code;
	}
}
