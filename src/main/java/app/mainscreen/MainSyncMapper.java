/*
 * Mapping step for MainDataRepository chains, chosen by kind. Kind 0 caches option values. Kind 1
 * ignores its input and starts a new CallableSwitch and PairLoader load. Kind 2 loads the salon
 * for admins. Any other kind stores a salon avatar for the logged-in salon. Kinds 1 and 2 return a
 * Single, so they go in flatMap, while kind 0 and the default return their input and go in map.
 */
package app.mainscreen;

import app.booking.CallableSwitch;
import app.booking.FallbackCallable;
import app.booking.PairLoader;
import app.domain.master.UserAccount;
import app.domain.salon.SalonAvatar;
import java.util.List;
import io.reactivex.Single;
import io.reactivex.functions.Function;

public final class MainSyncMapper implements Function {
    public final int kind;
    public final MainDataRepository repository;

    public MainSyncMapper(MainDataRepository repository, int kind) {
        this.kind = kind;
        this.repository = repository;
    }

    @Override
    public final Object apply(Object obj) {
        int kind = this.kind;
        MainDataRepository repository = this.repository;
        switch (kind) {
            case 0:
                List list = (List) obj;
                repository.localCache.saveOptionValues(list);
                return list;
            case 1:
                repository.getClass();
                // This is the same load as the admin branch of observeCurrentProfile, except that
                // PairLoader gets false.
                return ((Single) Single.fromCallable(new CallableSwitch(8, repository))).flatMap(new PairLoader(repository, false));
            case 2:
                UserAccount account = (UserAccount) obj;
                // Only salon admins load their salon as well
                if (repository.session.isLoggedInUserAdmin()) {
                    // The salon Single is mapped by MainListMapper kind 1, which saves the salon
                    // through saveBadges.
                    Single salonSingle = repository.apiService.salon().getSalon(repository.session.getLoggedInSalonId());
                    Single mapped = salonSingle.map(new MainListMapper(repository, 1));
                    return mapped;
                }
                // Non-admins get a FallbackCallable Single, so the flatMap still has a Single to
                // continue with.
                return Single.fromCallable(new FallbackCallable(5));
            default:
                SalonAvatar avatar = (SalonAvatar) obj;
                int loggedInSalonId = repository.session.getLoggedInSalonId();
                String avatar2 = avatar.getAvatar();
                String bigAvatar = avatar.getBigAvatar();
                repository.localCache.updateLocation(loggedInSalonId, avatar2, bigAvatar);
                return avatar;
        }
    }
}
