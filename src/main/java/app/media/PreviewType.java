/*
 * Preview view kind, SurfaceView, TextureView or GLSurfaceView, with codes 0, 1 and 2.
 */
package app.media;

/**
 * 预览视图类型
 */
public enum PreviewType implements CodedOption {

	/**
	 * SurfaceView
	 */
	SURFACE(0),

	/**
	 * TextureView
	 */
	TEXTURE(1),

	/**
	 * GLSurfaceView
	 */
	GL_SURFACE(2);

	public final int code;

	PreviewType(int code) {
		this.code = code;
	}

}
