/*
 * Runs one of several presenter and repository queries, chosen by type, and casts its two untyped
 * arguments in each branch. The branches convert pivoted skills, pair whatever eventRepo.getAll
 * returns with an id set, filter map points or skill categories by a query, find a chat to mark
 * its last message read, count events by status, or assemble a portfolio from the editor's state.
 * Any type outside 0 to 5 runs the skill list filter. Arguments of the wrong type throw
 * ClassCastException in call.
 */
package app.booking

import chat.list.presenter.ChatListPresenter
import app.chat2.Chat
import app.events.list.EventListPresenter
import app.portfolio.model.Portfolio
import app.skills.model.PivotedSkill
import app.skills.model.Skill
import app.skills.model.SkillCategory
import java.util.concurrent.Callable
import portfolio.edit.PortfolioPresenterImpl
import skills.SkillListPresenter
import format.DistanceFormatter

class QueryTask(private val type: Int, private val firstArg: Any?, private val secondArg: Any?) : Callable<Any?> {

    /**
     * Builds a type 4 task with the statuses first and the presenter second, which is the order
     * branch 4 casts them in.
     */
    constructor(eventListPresenter: EventListPresenter<*>, statusesCancelled: ArrayList<*>) :
        this(4, statusesCancelled, eventListPresenter)

    override fun call(): Any? {
        return when (this.type) {
            0 -> {
                val pivotedSkills = firstArg as List<PivotedSkill>
                val categories = secondArg as List<SkillCategory>
                val skills = pivotedSkills.map { skill ->
                    Skill(
                        skill.id,
                        skill.title,
                        skill.description,
                        skill.categoryId,
                        skill.price,
                        skill.duration,
                        skill.position,
                        skill.image,
                        // category -100 marks salon services
                        if (skill.categoryId == -100) "salon_service" else "skill",
                        skill.uid,
                        true,
                        skill.state,
                        skill.initialState
                    )
                }
                DistanceFormatter.combineSkills(skills, categories)
            }

            1 -> {
                val repository = firstArg as ProfileRepository
                val ids = secondArg as Set<*>
                // The id set is passed through unchanged beside the events the repository returns.
                Pair(repository.eventRepo.getAll(), ids)
            }

            2 -> {
                val repository = firstArg as DataRepository
                val query = secondArg as String
                val list = repository.mapService.listMapPoints2()
                // Keeps each map point that matchesSkill accepts for the query; when none match,
                // the result is an empty list.
                list.filter { element -> DistanceFormatter.matchesSkill(query, element) }
            }

            3 -> {
                val chatListPresenter = firstArg as ChatListPresenter<*>
                val chat = secondArg as Chat
                val chatItem = chatListPresenter.chats.firstOrNull { item ->
                    item.id == chat.id
                }
                // The chat is marked read only when the presenter holds a chat with the same id
                // and both last messages share a message id. Two null last messages also count as
                // equal, so the index is returned without marking anything.
                if (chatItem != null && chatItem.lastMessage?.messageId == chat.lastMessage?.messageId) {
                    chatItem.lastMessage?.markAsRead()
                    // The index points at the matching chat in the presenter's list, and -1 means
                    // no chat matched or its last message differs.
                    chatListPresenter.chats.indexOf(chatItem)
                } else {
                    -1
                }
            }

            4 -> {
                val statusesCancelled = firstArg as List<*>
                val eventListPresenter = secondArg as EventListPresenter<*>
                // The cast is unchecked, so an element that is not a status fails only where it is
                // read as one.
                eventListPresenter.eventsRepository.eventsApi.countStatuses(statusesCancelled as List<com.selbenia.feelqueen.domain.entity.event.EventStatus?>)
            }

            5 -> {
                val portfolioPresenterImpl = firstArg as PortfolioPresenterImpl<*>
                val title = secondArg as String
                // A portfolio with id 0 is built from the editor's title, images, user id and type
                // string; nothing is saved here.
                val portfolio = Portfolio(0)
                portfolio.title = title
                portfolio.images = portfolioPresenterImpl.images
                portfolio.userId = PortfolioPresenterImpl.userIdOf(portfolioPresenterImpl.user)
                portfolio.type = portfolioPresenterImpl.type.str
                portfolio
            }

            else -> {
                val skillListPresenter = firstArg as SkillListPresenter<*>
                val query = secondArg as String
                // Categories with null subSkills or no matching sub skill are dropped, and matches
                // are copied into new categories, leaving the presenter's list intact.
                skillListPresenter.categories.mapNotNull { category ->
                    val matching = category.subSkills?.filter { element ->
                        DistanceFormatter.matchesSkill(query, element)
                    }
                    if (matching != null && matching.isNotEmpty()) {
                        SkillCategory(
                            category.id,
                            category.titleOrEmpty,
                            category.description,
                            category.uid,
                            ArrayList(matching),
                            category.attached
                        )
                    } else {
                        null
                    }
                }
            }
        }
    }
}
