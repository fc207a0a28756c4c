/*
 * RxJava mapping step used in MainDataRepository chains that caches a value in the repository's
 * localCache and passes it on unchanged. Kind 0 saves a list through saveReviews. Any other kind
 * wraps one SalonDetails in a one-element list for saveBadges and returns the salon itself.
 */
package app.mainscreen;

import app.domain.salon.SalonDetails;
import java.util.ArrayList;
import java.util.List;
import io.reactivex.functions.Function;

public final class MainListMapper implements Function {
    public final int kind;
    public final MainDataRepository repository;

    public MainListMapper(MainDataRepository repository, int kind) {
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
                repository.localCache.saveReviews(list);
                return list;
            default:
                SalonDetails salon = (SalonDetails) obj;
                repository.getClass();
                ArrayList<SalonDetails> list2 = new ArrayList<>();
                list2.add(salon);
                repository.localCache.saveBadges(list2);
                return salon;
        }
    }
}
