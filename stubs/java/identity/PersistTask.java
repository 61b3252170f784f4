// Stand-in for the device-id SDK's persist task (not in the first commit): persists the id, then releases the
// file lock that loadOrCreateInfo left held for it.
package identity;

import app.core.IdentityStore;

final class PersistTask implements Runnable {
    private final DeviceIdentifier identifier;
    private final IdentityStore.IdentityInfo info;

    PersistTask(DeviceIdentifier identifier, IdentityStore.IdentityInfo info) {
        this.identifier = identifier;
        this.info = info;
    }

    @Override
    public void run() {
        try {
            DeviceIdentifier.persistInfo(identifier, info);
        } finally {
            identifier.store.releaseLock();
        }
    }
}
