/*
 * A serializable skill category that Gson fills, holding its sub-skills and two selection flags.
 * Alias properties delegate to the backing fields. Where an alias would compile to the same JVM
 * accessor name as an existing method or property, its accessor is given a different JVM name.
 * Equality and the hash cover every constructor field, flags included, so selecting a category
 * changes how it compares.
 */
package app.skills.model

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import com.google.gson.annotations.SerializedName
import com.selbenia.feelqueen.R

import java.io.Serializable

class SkillCategory(
    @field:SerializedName("id") val id: Int = -1,
    @field:SerializedName("title") private var _title: String? = null,
    @field:SerializedName("description") val description: String? = null,
    @field:SerializedName("uid") private val _uid: String? = null,
    @field:SerializedName("sub_skills") var skills: ArrayList<Skill>? = null,

    //defaults
    var isAttached: Boolean = false,
    var isSelectedAll: Boolean = false,
) : Serializable {
    val titleOrNull
        get() = _title
    /**
     * The title can be read as null through titleOrNull or as an empty string through
     * titleOrEmpty.
     */
    val titleOrEmpty
        get() = _title?: ""
    fun setTitle(title: String?) { _title = title }

    /** The fields above under the names most callers use. */
    var title: String?
        get() = _title
        /**
         * The setTitle method above already takes this JVM signature, so this setter is compiled
         * under a different name.
         */
        @JvmName("updateTitle") set(value) { _title = value }
    var subSkills: ArrayList<Skill>?
        get() = skills
        set(value) { skills = value }
    var attached: Boolean
        get() = isAttached
        /**
         * The isAttached property already compiles a setAttached method, and isSelectedAll a
         * setSelectedAll, so these setters are renamed on the JVM.
         */
        @JvmName("setAttachedFlag") set(value) { isAttached = value }
    var selectedAll: Boolean
        get() = isSelectedAll
        @JvmName("setSelectedAllFlag") set(value) { isSelectedAll = value }
    /** The whole category is chosen (no single skills): the search sends its id instead of skills. */
    val isWholeCategory: Boolean
        get() = isSelectedAll

    /** The category ids the search sends for a whole category. */
    fun getIds(): String = id.toString()

    /**
     * A missing uid reads as an empty string.
     */
    val uid
        get() = _uid?: ""

    /**
     * Mutable fields are part of equality, so a category used in a set or as a map key must not
     * change while stored there. For example, setting selectedAll to true moves its hash.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SkillCategory) return false

        if (id != other.id) return false
        if (_title != other._title) return false
        if (description != other.description) return false
        if (_uid != other._uid) return false
        // Sub-skill lists are compared element by element in order, using whatever equality Skill
        // provides.
        if (skills != other.skills) return false
        if (isAttached != other.isAttached) return false
        if (isSelectedAll != other.isSelectedAll) return false

        return true
    }

    /**
     * Folds the same fields as equals with the usual multiplier of 31, counting null as 0 and true
     * or false as 1 or 0. Equal categories therefore always get equal hashes.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + (_title?.hashCode() ?: 0)
        result = 31 * result + (description?.hashCode() ?: 0)
        result = 31 * result + (_uid?.hashCode() ?: 0)
        result = 31 * result + (skills?.hashCode() ?: 0)
        result = 31 * result + (if (isAttached) 1 else 0)
        result = 31 * result + (if (isSelectedAll) 1 else 0)
        return result
    }

    /**
     * The text form labels the object as Category and prints the raw field names, so a missing
     * title shows as null.
     */
    override fun toString(): String {
        return "Category(" +
                "id=$id" +
                ", _title=$_title" +
                ", description=$description" +
                ", _uid=$_uid" +
                ", skills=$skills" +
                ", isAttached=$isAttached" +
                ", isSelectedAll=$isSelectedAll" +
                ")"
    }

    /**
     * The popular services the home screen shows as tiles, by skill id, each with its tile colour
     * and picture; any other service shows as SALON_SERVICES.
     */
    enum class Type(val id: Int, @ColorRes val color: Int, @DrawableRes val imageRes: Int) {
        MANICURE(28, R.color.purple_e5e1ff, R.drawable.ic_popular_manicure),
        PEDICURE(34, R.color.gray_f0f3f5, R.drawable.ic_popular_pedicure),
        NAIL_EXTENSIONS(36, R.color.gray_dadada, R.drawable.ic_popular_nail_extensions),
        BODY_CARE(45, R.color.mint_61C9BE, R.drawable.ic_popular_body_care),
        MAKE_UP(149, R.color.purple_e5e1ff, R.drawable.ic_popular_make_up),
        BROWS(187, R.color.gray_f0f3f5, R.drawable.ic_popular_brows),
        /**
         * SALON_SERVICES uses -1 as its id, which is the same value an unset category id defaults
         * to.
         */
        SALON_SERVICES(-1, R.color.gray_dadada, R.drawable.ic_popular_salon_services)
    }
}
