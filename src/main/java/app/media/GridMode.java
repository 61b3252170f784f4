/*
 * Viewfinder grid options; OFF is code 0, and the 3x3, 4x4 and golden-ratio grids take codes 1 to
 * 3.
 */
package app.media;

/**
 * 取景网格选项
 */
public enum GridMode implements CodedOption {

	/**
	 * 不显示取景网格
	 */
	OFF(0),

	/**
	 * 显示3x3取景网格
	 */
	DRAW_3X3(1),

	/**
	 * 显示4x4取景网格
	 */
	DRAW_4X4(2),

	/**
	 * 显示黄金比例取景网格
	 */
	DRAW_PHI(3);
	
	public final int code;
	
	GridMode(int code) {
		this.code = code;
	}
}
