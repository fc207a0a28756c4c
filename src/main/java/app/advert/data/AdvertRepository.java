package app.advert.data;

import com.selbenia.feelqueen.domain.entity.advert.AdvertOption;
import com.selbenia.feelqueen.domain.entity.event.EventStatus;

import java.util.ArrayList;
import java.util.List;

import app.model.WorkingTime;
import app.advert.Advert;
import app.domain.event.Event2;
import app.domain.location.LocationAddress;
import app.domain.location.MetroLine;
import app.domain.master.Master;
import app.domain.master.Profile;
import app.domain.master.UserAccount;
import app.domain.salon.SalonDetails;
import app.favourite.FavouriteClient;
import app.favourite.FavouriteServiceProvider;
import feedback.FeedbackShort;
import app.notify.LocalNotification;
import app.portfolio.model.Portfolio;
import app.skills.model.PivotedSkill;
import app.skills.model.Skill;
import app.skills.model.SkillCategory;
import app.skills.model.SalonSkills;

/**
 * Storage and query operations for adverts. The lists the repositories read are typed; the other
 * list-returning methods use a raw ArrayList, so callers must cast what they read from those.
 */
public interface AdvertRepository {
    String getLastError();

    boolean isDirty();

    void markSynced(int id);

    ArrayList<SalonSkills> getDrafts();

    void reloadAll();

    void setQuery(WorkingTime workingTimeDto);

    void clearCache();

    boolean isSynced();

    ArrayList getRelatedAdverts(int advertId);

    void queueStatusUpdate(UserAccount status);

    void markViewed(int id);

    boolean isBlocked(int id);

    ArrayList getAdvertsByTag(String workingDays, String query);

    int countAdverts();

    void applyAction(Profile userDto);

    void selectAdvert(int portfolio);

    /**
     * The boxed Integer return type allows null, so check it before unboxing to int.
     */
    Integer getSelectedId();

    void selectTag(int id);

    int getCount();

    void applySearch(int index, FeedbackShort range, boolean remove);

    ArrayList loadFavorites();

    void setFilterId(int categoryId);

    String getCurrentUser();

    ArrayList getEvents();

    void addListener(LocalNotification listener);

    ArrayList<PivotedSkill> getChildCategories(int parentId);

    void updateDetail(int index, SalonSkills workplaceRequest);

    ArrayList getReviewsFor(int reviewId);

    /**
     * The List parameter is raw, so elements of any type compile here; only the implementation
     * decides what it accepts.
     */
    ArrayList<Skill> mapToIds(List workplaceResponses);

    ArrayList mapItems(List list);

    void addAdvert(Portfolio portfolio);

    /**
     * index is a boxed Integer and may be passed as null, unlike the int page and size that
     * follow.
     */
    ArrayList<Advert> queryAdverts(AdvertOption option, boolean isDescending, boolean flag, boolean isEnable, Integer index, int page, int size);

    ArrayList getAdvertPage(int offset, boolean isDescending, boolean hide);

    boolean isFavorite(int advertId);

    void savePhotos(List<Advert> photos, boolean highlight);

    String joinIds(List<String> list);

    void saveMedia(List<Skill> tagsJson);

    void hideAdvert(int advertId);

    void removeAt(int index);

    ArrayList<SkillCategory> filterAdverts(List list, boolean sort);

    int countByStatus(List<EventStatus> list);

    void saveOptions(List<FavouriteServiceProvider> list, boolean sort);

    Event2 getTag(int index);

    ArrayList getAllItems();

    void unlockAdvert(int advertId);

    ArrayList<Integer> getAllOptions();

    boolean isEmpty();

    boolean hasPendingSync();

    void updateTitle(int index, int index2, String query);

    void updateEntry(int id, String firstText, String secondText);

    String getLabel(int index);

    void saveTags(List<Event2> reviews2);

    /**
     * Takes a boxed Integer, so null can be passed here, unlike setFilterId, which takes a plain
     * int.
     */
    void setCategoryId(Integer categoryId);

    ArrayList getSavedAdverts();

    ArrayList searchAdvertsAdvanced(List list, int index, String firstText, String secondText, int reviewId, Integer catId, Integer index2);

    void pinAdvert(Portfolio advert);

    void replaceAdverts(List<Portfolio> list);

    SalonSkills getDetail(int index);

    void clearAll();

    void saveFavorites(List<Integer> favoriteIds);

    SalonSkills loadDetail(int index);

    void appendAdverts(List<Portfolio> list);

    /**
     * The only flag in this interface typed as a boxed Boolean, so null can reach the
     * implementation.
     */
    Master getPricing(Boolean highlight);

    void setSearchText(String query);

    void setScore(int index, int score);

    boolean isLoaded();

    ArrayList findAdvertsBy(String tag, String query);

    void lockAdvert(int advertId);

    Portfolio getAdvertAt(int index);

    WorkingTime getQuery();

    ArrayList getAllAdverts();

    void setSortOrder(int order);

    void applyStatusUpdate(UserAccount status);

    SalonDetails getBadge(int id, boolean value);

    void resetOptions();

    void deleteAdvert(int index);

    ArrayList getAdvertsByFilter(Integer index, String firstText, String secondText);

    void saveCategories(List<MetroLine> categories);

    void saveOptionValues(List<FavouriteClient> optionValues);

    ArrayList<Skill> getRecentAdverts();

    void saveDetail(SalonSkills workplaceResponse);

    void saveContacts(int index, List<PivotedSkill> list);

    void saveReviews(List<SkillCategory> list);

    void saveBadges(List<SalonDetails> list);

    ArrayList getVisibleAdverts(boolean highlight, boolean show);

    ArrayList getHistory();

    void addCategory(LocationAddress category);

    ArrayList<MetroLine> searchAdverts(String workingDays, String query, Boolean highlight);

    Integer getOptionIdAt(int index);

    void removeIds(List<Integer> optionIds);

    ArrayList<SalonSkills> getAdvertsInCategory(int categoryId);

    ArrayList getItemsFor(int id);

    ArrayList getAdvertsByRegion(String fullName, String lastName);

    ArrayList getFavoriteAdverts(boolean highlight);

    void replaceOptions(List<FavouriteServiceProvider> list, boolean sort);

    void refreshTags();

    void removeListener(LocalNotification fromDate);

    /**
     * Both arguments are plain ints, so the lookup cannot be called with a missing key.
     */
    Portfolio findAdvert(int fChanged, int endDate);

    void pauseAdvert(int index);

    void removeFavorite(int advertId);

    ArrayList filterByCategory(List featuredCategories, Integer indexChanged);

    // Members the repositories, workers and main screen call on the local database.

    void saveUser(UserAccount user);

    void addUser(UserAccount user);

    UserAccount getUser(boolean isMaster);

    void saveProfile(Profile profile);

    void setUserEmail(String email);

    boolean isMasterWorkFromHome();

    boolean canMasterCreateEvent();

    boolean canMasterUpdateEvent();

    boolean isAccountLocked();

    int countAccountSessions();

    void closeAccount(int id);

    void removeAccount(int id);

    void suspendAccount(int id);

    void removeUsers(List<Integer> ids);

    void clearAccountSession();

    List<Object> getUserPaymentTypes();

    String getLocalizedString(int resId);

    String getCachedUserId();

    List<Portfolio> getCachedEvents(int eventType);

    void saveWorkingTime(WorkingTime workingTime);

    WorkingTime getWorkingTime();

    void saveAddress(LocationAddress address);

    void saveEvents(List<Event2> events);

    Event2 getEventById(int id);

    List<Event2> getEventsBetween(String from, String to);

    List<Integer> getEventIds(int masterId);

    void deleteEvent(int id);

    List<Event2> findEvents(String query, String location);

    List<Event2> getRecentEvents(List<String> statuses, int limit);

    int countStatuses(List<EventStatus> statuses);

    /** The latest change date of the stored events with these status ids, null when none is stored. */
    String getLatestUpdateDate(List<String> statuses);

    List<SkillCategory> getEventCategoryList(List<SkillCategory> skills);

    String joinTagNames(List<String> tagNames);

    List<Event2> loadClientEvents();

    List<Integer> getAllLocalEventNotificationIds();

    List<Integer> getLastLocalEventNotificationIds(int eventId);

    List<Integer> getAllLocalChatMessagesNotificationIds();

    List<Integer> getLastLocalChatMessagesNotificationIds(int chatId);

    List<Integer> getAdvertsByOwner(int chatId);

    List<Skill> listMapGeometries();

    List<Portfolio> getWorks();

    List<String> getPortfolioThumbnails();

    long getSalonInterval(int salonId);

    void updateLocation(int salonId, String name, String comment);

    List<FavouriteServiceProvider> getFavouriteMasters(String query, String city);

    List<FavouriteServiceProvider> getFavouriteSalons(String query, String city);

    List<FavouriteServiceProvider> getFavouriteClients(Integer id, String query, String city);

    void deleteById(int id);

    void saveChatNotification(LocalNotification notification);
}
