package app.mainscreen;

import app.chat2.Chat;
import app.domain.location.MetroLine;
import app.payment.CountResponse;
import app.portfolio.model.Portfolio;
import java.util.List;

/**
 * Data operations for the main screen. The getCached methods and getLocalizedString answer from
 * the local cache, and the rest reach the server or the stored state.
 */
public interface MainDataSource {
    String getCachedUserId();

    List<Portfolio> getCachedEvents(int eventType);

    List<Portfolio> getCachedMetroStations();

    jl.d_2 clearLocalData();

    jl.d_2 logout();

    ml.h_2 uploadPhoto(byte[] imageBytes);

    bl.k_2<List<MetroLine>> fetchMetroStations();

    ml.h_2 updateAvatar(byte[] avatarBytes);

    void syncFirebaseToken();

    bl.k_2<Object> fetchBalance();

    ml.h_2 fetchNotifications();

    bl.k_2<List<Chat>> fetchEventList();

    bl.k_2<Object> observeCurrentProfile();

    bl.k_2<Boolean> observeSettingEnabled();

    bl.k_2<CountResponse> fetchEventTicket();

    jl.h_2 searchEvents(String query, int eventType, int locationType, String cursor);

    String getLocalizedString(int resId);
}
