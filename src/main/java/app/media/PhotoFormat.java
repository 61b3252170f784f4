/*
 * Photo output format; JPEG carries code 0 and DNG code 1.
 */
package app.media;

/**
 * 照片格式
 */
public enum PhotoFormat implements CodedOption {
	
	JPEG(0),
	
	DNG(1);
	
	public final int code;
	
	PhotoFormat(int code) {
		this.code = code;
	}
}
