/*
 * Operations an advert form screen exposes: showing the photo, date, categories, pickers, progress
 * and messages, plus saving and restoring the form through AdvertState.
 */
package advert

import android.graphics.Bitmap
import app.advert.Advert
import app.base.BasePresenter
import app.skills.model.SkillCategory
import com.selbenia.feelqueen.domain.entity.advert.AdvertOption
import java.time.LocalDateTime

interface AdvertView<T : AdvertSortView> : BasePresenter<T> {
    fun showPhoto(bitmap: Bitmap?, byteArray: ByteArray?)
    fun hideProgress()
    fun setDate(parse: LocalDateTime)
    fun setCategories(categories: List<SkillCategory>?)
    fun showCategoryPicker()
    fun showDatePicker()
    fun showLoading()
    fun clearForm()
    fun setAdvert(advert: Advert?)
    fun getState(): AdvertState
    /**
     * Takes the same values in the same order as AdvertState's fields, so a snapshot from getState
     * can be passed back field by field.
     */
    fun restoreState(
        advert: Advert?,
        categories: List<SkillCategory>?,
        edit: Boolean,
        date: String?,
        selectedTypePos: Int,
        advertTypes: ArrayList<AdvertOption>
    )
    fun showMessage(string: String, error: Boolean)
    fun selectType(position: Int)

    /** The form for [advert] (null for a new one), under the name the screen calls. */
    fun initAdvert(advert: Advert?) = setAdvert(advert)
}
