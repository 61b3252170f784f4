// Stand-in for the async runtime's exception-handler context element (not served).
package async;

import java.lang.reflect.InvocationTargetException;

import execution.ExecutionContext;

public interface ExceptionHandler {
    void uncaughtException(ExecutionContext context, Throwable exception)
            throws IllegalAccessException, InvocationTargetException;

    /** The context key of exception handlers. */
    final class Key {
        public static final Key INSTANCE = new Key();

        private Key() {
        }
    }
}
