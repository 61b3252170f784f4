/*
 * Runnable that pairs a suspended continuation with the dispatcher it belongs to, so the pair can
 * be posted as a task; run resumes the continuation with Unit.
 */
package app.crash;

import kotlin.Unit;
import kotlinx.coroutines.CancellableContinuation;
import kotlinx.coroutines.CoroutineDispatcher;

public final class NotifyTask implements Runnable {

    public final CancellableContinuation<Unit> owner;
    public final CoroutineDispatcher dispatcher;

    public NotifyTask(CancellableContinuation<Unit> owner, CoroutineDispatcher dispatcher) {
        this.owner = owner;
        this.dispatcher = dispatcher;
    }

    @Override
    public final void run() {
        // Resumes the owner with this dispatcher, passing Unit.INSTANCE as the result value.
        this.owner.resumeUndispatched(dispatcher, Unit.INSTANCE);
    }
}
