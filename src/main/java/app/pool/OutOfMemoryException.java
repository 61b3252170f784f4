package app.pool;

/**
 * Simple exception for wrapping OOM into Exception class if thrown.
 */
public final class OutOfMemoryException extends Exception {

    public OutOfMemoryException(final OutOfMemoryError error) {
        super(error);
    }

    @Override
    public Throwable getCause() {
        return super.getCause();
    }

}
