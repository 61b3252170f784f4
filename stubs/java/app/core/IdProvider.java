// Stand-in for the device-id SDK's id provider (not served): a source and sink of ids shared with other packages.
package app.core;

import java.util.Comparator;

public abstract class IdProvider {
    /** Higher priority first. */
    public static final Comparator<IdProvider> PRIORITY_ORDER = (a, b) -> Integer.compare(b.priority, a.priority);

    public final int priority;

    protected IdProvider(int priority) {
        this.priority = priority;
    }

    public abstract void save(Request request, IdentityStore.IdentityInfo info);

    public abstract Result query(String packageName, Options options);

    public static final class Request {
    }

    public static final class Options {
        public boolean queryAll;
    }

    /** status 0 means the info was found. */
    public static final class Result {
        public int status;
        public IdentityStore.IdentityInfo info;
    }
}
