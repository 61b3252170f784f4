// Stand-in for the coroutines library's main-dispatcher factory under its shrunk name (kotlinx-coroutines is not
// used for it): a type only.
package kotlinx.coroutines.internal;

public interface k_2 {
}
