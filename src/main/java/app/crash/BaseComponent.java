package app.crash;

import async.AutoDisposeComponent;
import async.Schedulable;

/**
 * Combines auto-dispose behaviour with scheduling and declares nothing of its own.
 */
public abstract class BaseComponent extends AutoDisposeComponent implements Schedulable {
}
