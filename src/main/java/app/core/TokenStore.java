/*
 * Holds one mutable token string, which getToken returns as currently set.
 */
package app.core;

public final class TokenStore extends BaseStore implements TokenSource, StoreEditor {
    public String token;

    public TokenStore() {
        super(0);
    }

    @Override
    public final String getToken() {
        return this.token;
    }
}
