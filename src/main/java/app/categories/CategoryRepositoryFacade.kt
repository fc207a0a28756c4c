package app.categories

import app.async.TaggedFunctionAdapter
import app.booking.FunctionAdapter2
import app.booking.MappedFunction
import app.booking.ValueCallable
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
            .c(
                FunctionAdapter2(
                    handler = { list: List<SkillCategory> ->
                        // Nothing cached yet: load all categories and drop their skills
                        if (list.isEmpty()) {
                            observeAllCategories()
                                .map(TaggedFunctionAdapter(
                                    delegate = ClearCategoryItems,
                                    typeTag = 28
                                ))
                        } else {
                            Single.fromCallable(ValueCallable(
                                    value = list,
                                    typeTag = 1
                                ))
                        }
                    },
                    switchId = 1
                )
            )
    }

    /**
     * Every full load writes the fetched list through saveMapMarkers before emitting it unchanged.
     */
    fun observeAllCategories() =
        repository.listMapOverlays()
            .map(MappedFunction(
                handler = SaveSkillsMapper(owner = this),
                switchId = 3
            ))
}
