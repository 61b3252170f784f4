/*
 * Two-state switch with OFF as code 0 and ON as code 1.
 */
package app.media;

/**
 * 状态切换
 */
public enum ToggleState implements CodedOption {

	/**
	 * 关闭
	 */
	OFF(0),

	/**
	 * 开启
	 */
	ON(1);
	public final int code;

	ToggleState(int code) {
		this.code = code;
	}

}
