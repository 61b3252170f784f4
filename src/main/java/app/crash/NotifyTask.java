package app.crash;

import async.Resumable;
import async.ResumableHandle;
import kotlin.Unit;

public final class NotifyTask implements Runnable {

    public final Resumable owner;
    public final Event dispatcher;

    public NotifyTask(ResumableHandle owner, Event dispatcher) {
        this.owner = owner;
        this.dispatcher = dispatcher;
    }

    @Override
    public final void run() {
        // Resumes the owner with this dispatcher, passing Unit.INSTANCE as the result value.
        this.owner.resumeOn(dispatcher, Unit.INSTANCE);
    }
}
