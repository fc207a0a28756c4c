package com.selbenia.feelqueen.domain.entity.skills

/**
 * Модель состояния скилла
 */
enum class SkillState {
    NORMAL,       // Не изменён, не привязан и не отвязан
    ATTACHED,     // Привязан, до синхронизации
    UPDATED,      // Привязан, изменён, до синхронизации
    NEW_ATTACHED, // Привязан, на синхронизации
    DELETED,      // Отвязан, до синхронизации
    DELETED_UPDATED; // Отвязан, но изменён

    /**
     * DELETED_UPDATED counts as not attached, although next() turns it back into UPDATED.
     */
    fun isAttachedToUser() = (this == ATTACHED) || (this == UPDATED) || (this == NEW_ATTACHED)

    companion object {
        // Переключает у скилла состояние привязан/не привязан
        fun next(state: SkillState?) = when (state) {
            ATTACHED -> DELETED               // Состояния привязан
            DELETED -> ATTACHED
            UPDATED -> DELETED_UPDATED
            DELETED_UPDATED -> UPDATED

            // NEW_ATTACHED and NORMAL toggle with each other; a null state becomes NORMAL.
            NEW_ATTACHED -> NORMAL
            NORMAL -> NEW_ATTACHED

            else -> NORMAL
        }

        // Отвязывает скилл
        fun detach(state: SkillState?) = when (state) {
            // NORMAL, DELETED, DELETED_UPDATED and null all map to NORMAL.
            ATTACHED -> DELETED               // Состояния привязан
            UPDATED -> DELETED_UPDATED
            NEW_ATTACHED -> NORMAL

            else -> NORMAL
        }
    }
}
