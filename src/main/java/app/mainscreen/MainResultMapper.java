/*
 * Mapping step that MainDataRepository puts in its RxJava chains to write a result into localCache
 * or session and return it. Kind 0 stores an API response's string result as search text. Kind 1
 * caches a user account and saves its country and currency to the login prefs. Any other kind
 * replaces the cached options with a list.
 */
package app.mainscreen;

import app.advert.data.AdvertRepository;
import app.domain.location.LocationAddress;
import app.domain.master.UserAccount;
import app.country.Country;
import app.prefs.LoginPrefs;
import app.result.ApiResponse;
import java.util.List;
import io.reactivex.functions.Function;

public final class MainResultMapper implements Function {
    public final int kind;
    public final MainDataRepository repository;

    public MainResultMapper(MainDataRepository repository, int kind) {
        this.kind = kind;
        this.repository = repository;
    }

    @Override
    public final Object apply(Object obj) {
        int kind = this.kind;
        MainDataRepository repository = this.repository;
        switch (kind) {
            case 0:
                ApiResponse response = (ApiResponse) obj;
                repository.getClass();
                // The response's result must be a String, or the cast throws and the Single fails.
                String result = (String) response.getResult();
                AdvertRepository advertCache = repository.localCache;
                advertCache.setSearchText(result);
                return response;
            case 1:
                UserAccount account = (UserAccount) obj;
                repository.localCache.applyStatusUpdate(account);
                LocationAddress address = account.getAddress();
                LoginPrefs loginPrefs = repository.session;
                // The country is saved only when the account has an address and its country
                // resolves. Otherwise the stored country stays as it was, while the currency id
                // below is always written.
                if (address != null) {
                    String country = account.getAddress().getCountry();
                    Country resolved = Country.CountryCodeResolver.resolve(country);
                    if (resolved != null) {
                        loginPrefs.setLoggedInUserCountry(resolved.getCode());
                    }
                }
                loginPrefs.setLoggedInUserCurrencyId(account.getCurrencyId());
                return account;
            default:
                List list = (List) obj;
                repository.localCache.replaceOptions(list, true);
                return list;
        }
    }
}
