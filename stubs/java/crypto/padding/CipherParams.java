// Stand-in for the crypto library's cipher parameters marker (not served).
package crypto.padding;

public interface CipherParams {
}
