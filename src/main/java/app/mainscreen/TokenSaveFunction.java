package app.mainscreen;

import app.api.RequestBodiesKt;
import app.api2.AuthApi;
import kotlin.jvm.functions.Function1;
import io.reactivex.schedulers.Schedulers;

/**
 * Called with the current push token. savedToken is the last token stored locally and is null when
 * none was stored.
 */
public final class TokenSaveFunction implements Function1 {
    public final MainDataRepository repository;
    public final String savedToken;

    public TokenSaveFunction(MainDataRepository repository, String savedToken) {
        this.repository = repository;
        this.savedToken = savedToken;
    }

    @Override
    public final Object invoke(Object p1) {
        String token = (String) p1;
        MainDataRepository repository = this.repository;
        repository.getClass();
        String lastSavedToken = savedToken;
        // Sends the token only when it differs from the one saved last
        if (!token.equals(lastSavedToken)) {
            AuthApi authApi = repository.apiService.authorization();
            // TokenSaveObserver receives the token that was sent.
            authApi.addDeviceToken(RequestBodiesKt.createDeviceTokenRequest(2, token)).subscribeOn(Schedulers.io()).b(new TokenSaveObserver(repository, token));
        }
        return null;
    }
}
