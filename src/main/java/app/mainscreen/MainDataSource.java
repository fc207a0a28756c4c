/*
 * Contract for the main screen's data access, implemented by MainDataRepository. It covers
 * synchronous reads from the local cache, deferred RxJava Singles and Completables for network and
 * cleanup work, and syncFirebaseToken, which returns nothing. Several Singles are raw, so callers
 * cast their results.
 */
package app.mainscreen;

import app.chat2.Chat;
import app.domain.location.MetroLine;
import app.payment.CountResponse;
import app.portfolio.model.Portfolio;
import java.util.List;
import io.reactivex.Single;
import io.reactivex.Completable;

public interface MainDataSource {
    String getCachedUserId();

    List<Portfolio> getCachedEvents(int eventType);

    List<Portfolio> getCachedMetroStations();

    Completable clearLocalData();

    Completable logout();

    Single uploadPhoto(byte[] imageBytes);

    Single<List<MetroLine>> fetchMetroStations();

    Single updateAvatar(byte[] avatarBytes);

    void syncFirebaseToken();

    Single<Object> fetchBalance();

    Single fetchNotifications();

    Single<List<Chat>> fetchEventList();

    Single<Object> observeCurrentProfile();

    Single<Boolean> observeSettingEnabled();

    Single<CountResponse> fetchEventTicket();

    Completable searchEvents(String query, int eventType, int locationType, String cursor);

    String getLocalizedString(int resId);
}
