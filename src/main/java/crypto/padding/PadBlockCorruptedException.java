package crypto.padding;

/**
 * Checked, so callers must handle a corrupted pad block explicitly.
 */
public final class PadBlockCorruptedException extends Exception {

    public PadBlockCorruptedException() {
        super("pad block corrupted");
    }

    // This exception never carries a cause.
    @Override
    public Throwable getCause() {
        return null;
    }

}
