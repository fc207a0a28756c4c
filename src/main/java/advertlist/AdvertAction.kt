package advertlist

/**
 * What changed in an advert row: FULL rebinds the whole row, UP only its status chips; STATUS and
 * LIKE go out as change payloads when the advert's status or like changes.
 */
enum class AdvertAction {
    FULL,
    UP,
    STATUS,
    LIKE
}
