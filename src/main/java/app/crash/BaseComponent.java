package app.crash;

import kotlinx.coroutines.Delay;
import kotlinx.coroutines.MainCoroutineDispatcher;

/**
 * A main-thread dispatcher that can also delay, and declares nothing of its own.
 */
public abstract class BaseComponent extends MainCoroutineDispatcher implements Delay {
}
