/*
 * Checks a save response and stores the skill ids from the pair's second list only on success.
 */
package app.booking

import retrofit2.HttpException
import retrofit2.Response
import app.skills.model.Skill

internal class ResponseErrorChecker(private val repository: SalonCategoriesUseCase, private val categoriesResult: Pair<List<Skill>, List<Int>>) : (Response<Unit>) -> Unit {
	override fun invoke(response: Response<Unit>) {
		// A status outside 200 to 299 throws HttpException, so the ids are left unchanged.
		if (!response.isSuccessful) {
			throw HttpException(response)
		}
		repository.skillStore.updateSkillIds(categoriesResult.second)
	}
}
