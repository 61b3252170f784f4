package app.crash;

import async.Resumable;
import async.ResumableHandle;
import base.Empty;

public final class NotifyTask implements Runnable {

    public final Resumable owner;
    public final Event event;

    public NotifyTask(ResumableHandle owner, Event event) {
        this.owner = owner;
        this.event = event;
    }

    @Override
    public final void run() {
        // Resumes the owner with this event, passing Empty.INSTANCE as the result value.
        this.owner.resumeOn(event, Empty.INSTANCE);
    }
}
