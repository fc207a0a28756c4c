package app.categories

import app.skills.model.SkillCategory
import io.reactivex.Single

/** The catalogue just loaded from the server, stored (as SaveSkillsMapper does) and passed on. */
class CategoriesMapper(private val owner: CategoryRepositoryFacade) : (List<SkillCategory>) -> Single<List<SkillCategory>> {
    override fun invoke(categories: List<SkillCategory>): Single<List<SkillCategory>> =
        Single.fromCallable {
            owner.repository.saveMapMarkers(categories)
            categories
        }
}
