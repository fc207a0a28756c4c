/*
 * Wraps an advert option with a changeable selection flag for lists.
 */
package ui.model

import com.selbenia.feelqueen.domain.entity.advert.AdvertOption
import java.io.Serializable

class AdvertOptionItem(val option: AdvertOption, var selected: Boolean = false) : Serializable
