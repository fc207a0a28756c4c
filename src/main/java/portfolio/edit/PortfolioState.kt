/*
 * Holds the edit screen's data in one value: provider kind, optional portfolio, categories, view
 * mode and portfolio type, as returned by getState.
 */
package portfolio.edit

import app.portfolio.model.Portfolio
import app.search2.ResultKind
import app.skills.model.SkillCategory
import com.selbenia.feelqueen.domain.entity.portfolio.PortfolioType

data class PortfolioState(
    val serviceProviderType: ResultKind,
    val portfolio: Portfolio?,
    val categories: ArrayList<SkillCategory>,
    val viewMode: PortfolioPresenterImpl.PortfolioViewMode,
    val portfolioType: PortfolioType
)
