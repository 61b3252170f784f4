// Stand-in for the bundled main-dispatcher factory that c_2.h() lists (not served): a type only.
package crash;

import kotlinx.coroutines.internal.k_2;

public final class ServiceProvider implements k_2 {
}
