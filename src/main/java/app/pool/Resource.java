package app.pool;

/**
 * Interface for pool engine.
 *
 * @param <Z> item.
 */
public interface Resource<Z> {
    /**
     * Getter for Z.
     *
     * @return actual item.
     */
    Z get();

    /**
     * Getter for Z size.
     *
     * @return size of item.
     */
    int getSize();

    /**
     * Recycle item.
     */
    void recycle();
}
