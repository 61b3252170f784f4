// Stand-in for the device-id SDK's provider registry (not served).
package app.core;

import java.util.LinkedHashMap;
import java.util.Map;

public final class ProviderRegistry {
    public final Map<String, IdProvider> providers = new LinkedHashMap<>();
}
