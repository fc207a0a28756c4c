/*
 * Supplies the main screen's data behind MainDataSource by combining the REST services, the local
 * cache and several preference stores. Most methods build RxJava Singles or Completables that
 * fetch from the API. They then pass the results through MainResultMapper, MainSyncMapper or
 * MainListMapper, which get this repository and write into localCache or session before handing
 * the value on. Nothing runs until the caller subscribes, except syncFirebaseToken, which starts a
 * token request at once. The public fields must be set, directly or through the setters, before
 * any method is called, since methods use them without null checks.
 */
package app.mainscreen;

import app.advert.data.AdvertRepository;
import app.api.ApiServices;
import app.api.RequestBodiesKt;
import app.api2.UserApi;
import app.api3.SalonApi;
import app.async.TaskCompleteListener;
import app.booking.ActionRouter;
import app.booking.CallableSwitch;
import app.booking.FallbackCallable;
import app.booking.PairLoader;
import app.booking.ui.DateTimeUtils;
import app.chat2.Chat;
import app.domain.location.MetroLine;
import app.payment.CountResponse;
import app.portfolio.model.Portfolio;
import app.prefs.ChatPrefs;
import app.prefs.DefaultPrefs;
import app.prefs.EventPrefs;
import app.prefs.LoginPrefs;
import app.prefs.MetroSyncPrefs;
import app.prefs.SearchPrefs;
import app.prefs.SharedPrefStore;
import app.repository.BackgroundQueryTask;
import com.google.firebase.messaging.FirebaseMessaging;
import java.time.LocalDateTime;
import java.util.List;
import com.google.android.gms.tasks.Task;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.Completable;

public final class MainDataRepository implements MainDataSource {
    /**
     * Collaborators are set from outside; none is created in this class.
     */
    public ApiServices apiService;
    public DefaultPrefs preferences;
    public LoginPrefs session;
    public AdvertRepository localCache;
    public MetroSyncPrefs keyValueStore;
    public SearchPrefs appState;
    public ChatPrefs pushState;
    public EventPrefs cacheTimestamps;

    // The main screen hands the collaborators in under these names.
    public ApiServices getNetworkUtils() { return apiService; }
    public void setNetworkUtils(ApiServices value) { apiService = value; }
    public AdvertRepository getDbManager() { return localCache; }
    public void setDbManager(AdvertRepository value) { localCache = value; }
    public MetroSyncPrefs getSettingsPrefsManager() { return keyValueStore; }
    public void setSettingsPrefsManager(MetroSyncPrefs value) { keyValueStore = value; }
    public SearchPrefs getSearchPrefsManager() { return appState; }
    public void setSearchPrefsManager(SearchPrefs value) { appState = value; }
    public LoginPrefs getUserPrefsManager() { return session; }
    public void setUserPrefsManager(LoginPrefs value) { session = value; }
    public DefaultPrefs getTokenPrefsManager() { return preferences; }
    public void setTokenPrefsManager(DefaultPrefs value) { preferences = value; }
    public ChatPrefs getChatPrefsManager() { return pushState; }
    public void setChatPrefsManager(ChatPrefs value) { pushState = value; }
    public EventPrefs getEventPrefsManager() { return cacheTimestamps; }
    public void setEventPrefsManager(EventPrefs value) { cacheTimestamps = value; }

    @Override
    public final Single<Boolean> observeSettingEnabled() {
        // The work runs in BackgroundQueryTask only when subscribed. The raw Single is cast to the
        // declared Boolean type.
        return (Single) Single.fromCallable(new BackgroundQueryTask(12, this));
    }

    @Override
    public final Single<Object> observeCurrentProfile() {
        // The user's role picks the chain. Admins load through CallableSwitch and then PairLoader
        // with true. Masters fetch favorites, cache them through MainResultMapper kind 2
        // (replaceOptions), then chain MainSyncMapper kind 1, which runs the same CallableSwitch
        // and PairLoader path with false. Everyone else gets only the cached favorites list.
        if (session.isLoggedInUserAdmin()) {
            Single callable = Single.fromCallable(new CallableSwitch(8, this));
            return callable.flatMap(new PairLoader(this, true));
        } else if (session.isLoggedInUserMaster()) {
            Single favorites = apiService.favorites().getFavorites(session.getLoggedInUserId());
            Single mappedFavorites = favorites.map(new MainResultMapper(this, 2));
            return mappedFavorites.flatMap(new MainSyncMapper(this, 1));
        } else {
            Single favorites = apiService.favorites().getFavorites(session.getLoggedInUserId());
            return favorites.map(new MainResultMapper(this, 2));
        }
    }

    @Override
    public final String getLocalizedString(int resId) {
        return localCache.getLocalizedString(resId);
    }

    @Override
    public final Single<List<MetroLine>> fetchMetroStations() {
        MetroSyncPrefs syncPrefs = keyValueStore;
        syncPrefs.getClass();
        String dateStr = SharedPrefStore.getStringWithDefault(syncPrefs, "sync_metro_date", "", null, 4);
        // A null parse result skips the cached path below and forces a network fetch.
        LocalDateTime lastSyncDate = DateTimeUtils.parseDateTime(dateStr);
        LocalDateTime now = DateTimeUtils.now2();
        // Metro lines are synced at most once a day
        if (lastSyncDate != null && !now.isAfter(lastSyncDate.plusDays(1L))) {
            // Example: with a last sync at 10:00 and now at 09:00 the next day, now is not after
            // the one-day mark, so FallbackCallable is used instead of the API. At 10:01 the next
            // day the network path is taken.
            return Single.fromCallable(new FallbackCallable(4));
        }
        Single metro = apiService.metro().getMetroStations(null);
        // ActionRouter gets the same now that the check above used.
        return metro.map(new ActionRouter(5, this, now));
    }

    @Override
    public final Completable searchEvents(String text, int type, int userId, String filter) {
        UserApi user = apiService.user();
        // Sends a user referral request built from the type, text, filter and user id on the io
        // scheduler, and completes without a value.
        return user.addReferral(RequestBodiesKt.createUserReferralsRequest(type, text, filter, userId)).subscribeOn(Schedulers.io());
    }

    @Override
    public final Single uploadPhoto(byte[] imageBytes) {
        SalonApi salon = apiService.salon();
        int salonId = session.getLoggedInSalonId();
        // Updates the logged-in salon's avatar. MainSyncMapper kind 3 then writes the returned
        // avatar and big avatar into localCache for that salon.
        Single observableG = salon.updateSalonAvatar(salonId, RequestBodiesKt.createImageRequest(imageBytes)).subscribeOn(Schedulers.io());
        Single map = observableG.map(new MainSyncMapper(this, 3));
        return map;
    }

    @Override
    public final Single<Object> fetchBalance() {
        UserApi user = apiService.user();
        // Loads the user profile. MainResultMapper kind 1 caches it and stores country and
        // currency in session, then MainSyncMapper kind 2 loads the salon for admins or uses
        // FallbackCallable for everyone else.
        Single profileSingle = user.getUserProfile(session.getLoggedInUserId());
        Single mappingObservable = profileSingle.map(new MainResultMapper(this, 1));
        return mappingObservable.flatMap(new MainSyncMapper(this, 2));
    }

    @Override
    public final Single<CountResponse> fetchEventTicket() {
        // Asks the payment API for the logged-in user's unpaid items on the io scheduler.
        return apiService.payment().getUnpaid(session.getLoggedInUserId()).subscribeOn(Schedulers.io());
    }

    @Override
    public final Single<List<Chat>> fetchEventList() {
        Integer u = 1;
        Integer v = 10;
        Integer t = 0;
        // Admins load chats by salon id and everyone else by user id, with the same fixed t, v and
        // u arguments in the same positions.
        if (session.isLoggedInUserAdmin()) {
            int loggedInSalonId = session.getLoggedInSalonId();
            return apiService.chat().getSalonChats(loggedInSalonId, null, t, v, null, null, u).subscribeOn(Schedulers.io());
        }
        int loggedInUserId = session.getLoggedInUserId();
        return apiService.chat().getUserChats(loggedInUserId, null, t, v, null, null, u).subscribeOn(Schedulers.io());
    }

    @Override
    public final List<Portfolio> getCachedMetroStations() {
        return localCache.loadFavorites();
    }

    @Override
    public final Completable logout() {
        // The logout work runs in a callable that gets this repository, and only when the
        // Completable is subscribed.
        return Completable.fromCallable(new androidx.activity.b_2(20, this));
    }

    @Override
    public final Single updateAvatar(byte[] imageBytes) {
        UserApi user = apiService.user();
        Single observableG = user.setAvatar(RequestBodiesKt.createImageRequest(imageBytes)).subscribeOn(Schedulers.io());
        // Unlike uploadPhoto, the result moves to the main thread before MainResultMapper kind 0
        // stores the response's string result as search text in localCache.
        Single observableJ = observableG.observeOn(AndroidSchedulers.mainThread());
        Single map = observableJ.map(new MainResultMapper(this, 0));
        return map;
    }

    @Override
    public final List<Portfolio> getCachedEvents(int eventType) {
        return localCache.getCachedEvents(eventType);
    }

    @Override
    public final String getCachedUserId() {
        return localCache.getCachedUserId();
    }

    @Override
    public final Completable clearLocalData() {
        // As with logout, the clearing runs only when the Completable is subscribed.
        return Completable.fromCallable(new androidx.compose.ui.platform.q_2(21, this));
    }

    @Override
    public final void syncFirebaseToken() {
        MetroSyncPrefs prefs = keyValueStore;
        prefs.getClass();
        // The token saved last is read first, so TokenSaveFunction can skip sending an unchanged
        // token.
        String lastSavedToken = SharedPrefStore.getStringWithDefault(prefs, "key_last_saved_fire_base_token", null, null, 6);
        TokenSaveFunction callback = new TokenSaveFunction(this, lastSavedToken);
        FirebaseMessaging messaging = FirebaseMessaging.getInstance();
        Task token = messaging.getToken();
        // This runs right away, not on subscription. The callback runs when the Firebase token
        // task finishes.
        token.addOnCompleteListener(new TaskCompleteListener(0, callback));
    }

    @Override
    public final Single fetchNotifications() {
        Single notificationsSingle = apiService.skills().getSkillCategories();
        // Loads skill categories. MainListMapper kind 0 then saves them through saveReviews and
        // passes the list on.
        return notificationsSingle.map(new MainListMapper(this, 0));
    }
}
