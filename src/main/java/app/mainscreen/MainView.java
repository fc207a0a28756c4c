package app.mainscreen;

import app.portfolio.model.Portfolio;
import java.util.List;

public interface MainView {
    void openSettings();

    void showMenu();

    void showError(MainMessageView view);

    void logoutUser();

    /**
     * Argument order: target id, sender id, scope string, device id. Only senderId is an int.
     */
    void openTarget(String targetId, int senderId, String targetScope, String deviceId);

    void hideKeyboard();

    void hideLoader();

    void hideProgress();

    List<Portfolio> getMetroStations();

    void hideDialogs();

    void onLoggedOut();
    void refreshEvents();
    void refreshBadge();
    /**
     * accountId is boxed, so callers may pass null.
     */
    void setFavoriteState(boolean isFavorite, Integer accountId);
    void setAvatar(byte[] imageBytes);
    void showSplash();
    void showWelcome();
    void showNoInternet();
    void showProgress();
     void showLoader();
    void showNewEvents();
    void showEmptyState();

    void fetchMetroStations();

    void observeCurrentProfile();

    /** Opens the event that a notification or a link asked for. */
    void listenToUpdates(String eventId);

    void refreshCalendar();

    /** The dashboard has shown its events; the main screen has nothing of its own to update then. */
    default void onEventsShown() {
    }

    /** The search tab is ready for the user's country; the main screen holds no country of its own. */
    default void subscribeCountryCode() {
    }
}
