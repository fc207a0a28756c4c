/*
 * Turns one query into an observable of combined results: term suggestions and a skill lookup run
 * in parallel on the IO scheduler, each replaced by a fallback on error. The presenter's switchMap
 * calls it for each debounced query, so a newer query disposes of the older observable.
 */
package feature.skillsearch

import app.async.MultiTaskHandler
import app.booking.QueryTask
import app.common.ErrorFallback
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import io.reactivex.functions.Function
import app.skills.model.Skill
import java.util.concurrent.Callable

class SearchQueryMapper(private val presenter: SkillSearchPresenter2<*>) : (String) -> Observable<SkillSearchPresenter2.SearchResult> {
  override fun invoke(query: String): Observable<SkillSearchPresenter2.SearchResult> {
    return presenter.appRepository.run {
      val searchResult = searchRepository.suggestTerms(query)
          .subscribeOn(Schedulers.io())
          .onErrorReturn(ErrorFallback(3))
      val skills = Single.fromCallable(QueryTask(2, this, query) as Callable<List<Skill>>)
          .subscribeOn(Schedulers.io())
          .onErrorReturn(MultiTaskHandler(5) as Function<Throwable, List<Skill>>)
      // Zip emits once both singles finish; because both recover from errors, a failing source
      // yields its fallback instead of failing the zip.
      Single.zip(searchResult, skills, SearchResultCombiner::invoke)
          .subscribeOn(Schedulers.io())
          .toObservable()
    }
  }

}
