package app.categories

import app.async.TaggedFunctionAdapter
import app.booking.FunctionAdapter2
import app.booking.MappedFunction
import app.booking.ValueCallable
import java.util.concurrent.Callable
import app.service.MapService
import app.skills.model.SkillCategory
import io.reactivex.Single

class CategoryRepositoryFacade(
    val repository: MapService
) {

    /**
     * Prefers the list from listMapTiles; only when it is empty does it fall back to
     * observeAllCategories with sub-skills cleared.
     */
    fun observeCategoriesWithSkills(): Single<List<SkillCategory>> {
        return repository.listMapTiles()
            .flatMap(
                FunctionAdapter2(
                    function = { list: List<SkillCategory> ->
                        // Nothing cached yet: load all categories and drop their skills
                        if (list.isEmpty()) {
                            observeAllCategories()
                                .map(TaggedFunctionAdapter(
                                    delegate = ClearCategoryItems as (Any?) -> List<SkillCategory>,
                                    kind = 28
                                ))
                        } else {
                            Single.fromCallable(ValueCallable(
                                    value = list,
                                    kind = 1
                                ) as Callable<List<SkillCategory>>)
                        }
                    },
                    kind = 1
                )
            )
    }

    /**
     * Every full load writes the fetched list through saveMapMarkers before emitting it unchanged.
     */
    fun observeAllCategories() =
        repository.listMapOverlays()
            .doOnSuccess(MappedFunction(
                function = SaveSkillsMapper(owner = this),
                classId = 3
            ))

    /** The categories the search filter lists: the saved ones with their skills, else all of them. */
    fun getCategories(): Single<List<SkillCategory>> = observeCategoriesWithSkills()

    /** The skill catalog loaded at login, before the registration state is built (as [observeCategoriesWithSkills]). */
    fun loadMetro(): Single<List<SkillCategory>> = observeCategoriesWithSkills()

    /** The server side of the catalogue, as the skill picker reloads it. */
    val api: CategoryRepositoryFacade get() = this

    fun loadEmploymentsSkillCategories(): Single<List<SkillCategory>> = repository.listMapOverlays()

    /** The categories with their skills; with [attachedOnly] only those the user has attached. */
    fun getSkillCategories(attachedOnly: Boolean): Single<List<SkillCategory>> = repository.listMapVisible(attachedOnly)
}
