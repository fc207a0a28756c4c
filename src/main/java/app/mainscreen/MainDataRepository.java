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

/**
 * All collaborators are public fields assigned from outside, and each must be set before the first
 * method that uses it.
 */
public final class MainDataRepository implements MainDataSource {
    public ApiServices apiService;
    public DefaultPrefs preferences;
    public LoginPrefs session;
    public AdvertRepository localCache;
    public MetroSyncPrefs keyValueStore;
    public SearchPrefs appState;
    public ChatPrefs pushState;
    public EventPrefs cacheTimestamps;

    @Override
    public final bl.k_2<Boolean> observeSettingEnabled() {
        return bl.k_2.d(new BackgroundQueryTask(12, this));
    }

    @Override
    public final bl.k_2<Object> observeCurrentProfile() {
        // Three roles. Admins go through CallableSwitch 8 and PairLoader(true). Masters fetch
        // favourites, replace the options with them, then chain MainSyncMapper kind 1. Everyone
        // else only fetches and replaces favourites.
        if (session.isLoggedInUserAdmin()) {
            bl.k_2 callable = bl.k_2.d(new CallableSwitch(8, this));
            return callable.c(new PairLoader(this, true));
        } else if (session.isLoggedInUserMaster()) {
            bl.k_2 favorites = apiService.favorites().getFavorites(session.getLoggedInUserId());
            ml.h_2 mappedFavorites = new ml.h_2<>(favorites, new MainResultMapper(this, 2));
            return new ml.d_2<>(mappedFavorites, new MainSyncMapper(this, 1));
        } else {
            bl.k_2 favorites = apiService.favorites().getFavorites(session.getLoggedInUserId());
            return new ml.h_2<>(favorites, new MainResultMapper(this, 2));
        }
    }

    @Override
    public final String getLocalizedString(int resId) {
        return localCache.getLocalizedString(resId);
    }

    @Override
    public final bl.k_2<List<MetroLine>> fetchMetroStations() {
        MetroSyncPrefs syncPrefs = keyValueStore;
        syncPrefs.getClass();
        // When no date is stored this reads the empty string; the request is skipped only when the
        // stored value parses to a non-null date.
        String dateStr = SharedPrefStore.getStringWithDefault(syncPrefs, "sync_metro_date", "", null, 4);
        LocalDateTime lastSyncDate = DateTimeUtils.parseDateTime(dateStr);
        LocalDateTime now = DateTimeUtils.now2();
        // Metro lines are synced at most once a day
        if (lastSyncDate != null && !now.isAfter(lastSyncDate.plusDays(1L))) {
            // Example: after a sync at 10:00 Monday, every call up to and including 10:00 Tuesday
            // takes this branch, and a call at 10:01 Tuesday fetches again.
            return new ml.f_2<>(new FallbackCallable(4));
        }
        bl.k_2 metro = apiService.metro().getMetroStations(null);
        // ActionRouter kind 5 receives the same now value that the check used.
        return new ml.h_2<>(metro, new ActionRouter(5, this, now));
    }

    @Override
    public final jl.h_2 searchEvents(String text, int type, int userId, String filter) {
        UserApi user = apiService.user();
        // The argument order changes here: the request takes type, text, filter, userId.
        return user.addReferral(RequestBodiesKt.createUserReferralsRequest(type, text, filter, userId)).e(sl.a_2.c);
    }

    @Override
    public final ml.h_2 uploadPhoto(byte[] imageBytes) {
        SalonApi salon = apiService.salon();
        int salonId = session.getLoggedInSalonId();
        // Uploads for the logged-in salon id. MainSyncMapper kind 3 then caches the returned
        // avatars under that same id.
        bl.k_2 observableG = salon.updateSalonAvatar(salonId, RequestBodiesKt.createImageRequest(imageBytes)).g(sl.a_2.c);
        ml.h_2 map = new ml.h_2<>(observableG, new MainSyncMapper(this, 3));
        return map;
    }

    @Override
    public final bl.k_2<Object> fetchBalance() {
        UserApi user = apiService.user();
        bl.k_2 profileSingle = user.getUserProfile(session.getLoggedInUserId());
        ml.h_2 mappingObservable = new ml.h_2<>(profileSingle, new MainResultMapper(this, 1));
        // The profile passes through MainResultMapper kind 1 (cache, country, currency) and then
        // MainSyncMapper kind 2, which loads the salon for admins only.
        return new ml.d_2<>(mappingObservable, new MainSyncMapper(this, 2));
    }

    @Override
    public final bl.k_2<CountResponse> fetchEventTicket() {
        return apiService.payment().getUnpaid(session.getLoggedInUserId()).g(sl.a_2.c);
    }

    @Override
    public final bl.k_2<List<Chat>> fetchEventList() {
        // Fixed arguments for both chat requests: t=0, v=10, u=1.
        Integer u = 1;
        Integer v = 10;
        Integer t = 0;
        // Admins list their salon's chats; all other users list their own.
        if (session.isLoggedInUserAdmin()) {
            int loggedInSalonId = session.getLoggedInSalonId();
            return apiService.chat().getSalonChats(loggedInSalonId, null, t, v, null, null, u).g(sl.a_2.c);
        }
        int loggedInUserId = session.getLoggedInUserId();
        return apiService.chat().getUserChats(loggedInUserId, null, t, v, null, null, u).g(sl.a_2.c);
    }

    @Override
    public final List<Portfolio> getCachedMetroStations() {
        return localCache.loadFavorites();
    }

    @Override
    public final jl.d_2 logout() {
        return new jl.d_2(new androidx.activity.b_2(20, this));
    }

    @Override
    public final ml.h_2 updateAvatar(byte[] imageBytes) {
        UserApi user = apiService.user();
        bl.k_2 observableG = user.setAvatar(RequestBodiesKt.createImageRequest(imageBytes)).g(sl.a_2.c);
        ml.i_2 observableJ = new ml.i_2<>(observableG, cl.a_2.a());
        ml.h_2 map = new ml.h_2<>(observableJ, new MainResultMapper(this, 0));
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
    public final jl.d_2 clearLocalData() {
        return new jl.d_2(new androidx.compose.ui.platform.q_2(21, this));
    }

    @Override
    public final void syncFirebaseToken() {
        MetroSyncPrefs prefs = keyValueStore;
        prefs.getClass();
        // With no stored token this is null, which TokenSaveFunction treats as differing from any
        // token.
        String lastSavedToken = SharedPrefStore.getStringWithDefault(prefs, "key_last_saved_fire_base_token", null, null, 6);
        TokenSaveFunction callback = new TokenSaveFunction(this, lastSavedToken);
        FirebaseMessaging messaging = FirebaseMessaging.c();
        mi.a_2 factory = messaging.b;
        cg.j_2 token;
        if (factory != null) {
            token = factory.c();
        } else {
            cg.k_2 source = new cg.k_2<>();
            ti.m_2 tokenRequest = new ti.m_2(messaging, source, 0);
            messaging.h.execute(tokenRequest);
            token = source.a;
        }
        // Whichever path produced the token task, the same callback receives its result.
        token.b(new TaskCompleteListener(0, callback));
    }

    @Override
    public final ml.h_2 fetchNotifications() {
        bl.k_2 notificationsSingle = apiService.skills().getSkills();
        // The fetched skills list is saved through MainListMapper kind 0 and then passed on.
        return new ml.h_2<>(notificationsSingle, new MainListMapper(this, 0));
    }
}
