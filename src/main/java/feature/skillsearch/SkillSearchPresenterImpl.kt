package feature.skillsearch

/** The skill search presenter that SkillSearchFragment builds, written as SkillSearchPresenter2. */
typealias SkillSearchPresenterImpl = SkillSearchPresenter2<SkillSearchView>
