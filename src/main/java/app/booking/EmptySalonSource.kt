package app.booking

import java.util.concurrent.Callable

/**
 * The fixed answer a chain takes where it skips its request, by kind: 4 and 5, a salon admin's
 * flags (has events, online payment), are true; 7, no avatar to upload, is an empty avatar
 * (the upload's answer type, which the salon form's save chain reads on); 8, no location,
 * is a city and country both null.
 */
@Suppress("UNCHECKED_CAST")
class EmptySalonSource<T>(private val kind: Int) : Callable<T> {
    override fun call(): T = when (kind) {
        4, 5 -> true
        7 -> app.domain.salon.SalonAvatar()
        8 -> Pair<String?, String?>(null, null)
        else -> Unit
    } as T
}
