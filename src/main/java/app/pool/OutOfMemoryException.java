package app.pool;

/**
 * Simple exception for wrapping OOM into Exception class if thrown.
 */
public final class OutOfMemoryException extends Exception {

    public OutOfMemoryException(final OutOfMemoryError detailMessage) {
        super(detailMessage);
    }

    @Override
    public Throwable getCause() {
        // The constructor always stores an OutOfMemoryError as the cause, so this cast cannot
        // fail.
        return (Error) super.getCause();
    }

}
