/*
 * Favourite service provider record whose name, type and parent skill categories drive its display
 * name, equality and hash.
 */
package app.favourite

import app.domain.master.User
import app.skills.model.SkillCategory
import com.google.gson.annotations.SerializedName

/**
 * <p>Информация об исполнителе</p>
 */
class FavouriteServiceProvider : User() {

  /** Полное имя */
  @SerializedName("name") var name: String? = null

  /** Тип */
  @SerializedName("type") var type: String? = null

  /** Родительская категория услуг */
  @SerializedName("parent_skills") var parentSkills: List<SkillCategory>? = null

  /**
   * Falls back to an empty string when name is null, so callers of fullName never get null.
   */
  override val fullName: String get() = name ?: ""

  /**
   * Only name, type and parentSkills decide equality; inherited User fields are ignored.
   */
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is FavouriteServiceProvider) return false

    if (name != other.name) return false
    if (type != other.type) return false
    if (parentSkills != other.parentSkills) return false

    return true
  }

  /**
   * Hashes the same three fields as equals, with null counting as 0, so a provider with all three
   * null hashes to 0.
   */
  override fun hashCode(): Int {
    var result = name?.hashCode() ?: 0
    result = 31 * result + (type?.hashCode() ?: 0)
    result = 31 * result + (parentSkills?.hashCode() ?: 0)
    return result
  }

  override fun toString(): String =
      "FavouriteServiceProvider(name=$name, type=$type, parentSkills=$parentSkills)"
}
