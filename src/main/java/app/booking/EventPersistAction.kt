package app.booking

import app.model.WorkingTime

/**
 * Stores the given working time and passes it on.
 */
class EventPersistAction(val owner: WorkingTimeUseCase) : Function1<WorkingTime, WorkingTime> {

    /**
     * Stores the given working time.
     * @param workingTime the working time to store
     * @return the same working time
     */
    override fun invoke(workingTime: WorkingTime): WorkingTime {

        // The working time is stored before it is passed down the chain.
        owner.workingTimeStore.saveWorkingTime(workingTime)

        // The same instance is returned unchanged.
        return workingTime
    }
}
