package app.media;

/**
 * 闪光灯模式
 */
public enum FlashMode implements CodedOption {

	/**
	 * 关闭闪光灯
	 */
	OFF(0),

	/**
	 * 打开闪光灯
	 */
	ON(1),

	/**
	 * 自动
	 */
	AUTO(2),

	/**
	 * 手电筒
	 */
	TORCH(3);
	
	/**
	 * Each constant carries an explicit code, 0 to 3, set apart from ordinal.
	 */
	public final int code;
	
	FlashMode(int code) {
		this.code = code;
	}
}
