package api

import app.api.createChatRequest
import app.api.createDeviceTokenRequest
import app.api.createMessageRequest
import app.api.existingPhotoIds
import app.api.newPhotoDataUris
import app.api.selectedServiceIds
import app.api.toIdList
import app.api.toJsonRequestBody
import app.portfolio.model.PortfolioImage
import app.skills.model.Skill
import app.skills.model.SkillCategory
import okhttp3.RequestBody

/** The request helpers of app.api.RequestBodiesKt under the names the repositories call them by. */
object RequestUtils {
    fun toRequestBody(json: String): RequestBody = toJsonRequestBody(json)

    fun getDeviceTokenBody(deviceTypeId: Int, token: String): RequestBody = createDeviceTokenRequest(deviceTypeId, token)

    fun getChatBody(publicUserId: Int?, salonId: Int?): RequestBody = createChatRequest(publicUserId, salonId)

    fun getMessageBody(data: String, messageType: Int): RequestBody = createMessageRequest(data, messageType)

    /** Ids of the saved services of the attached categories. */
    fun getCategoryIds(categories: List<SkillCategory>?): ArrayList<Int> = selectedServiceIds(categories.orEmpty())

    fun getSkillIds(skills: List<Skill>?): ArrayList<Int> = skills.toIdList()

    /** Data URIs of the images added on the device. */
    fun getNewImages(images: List<PortfolioImage>?): ArrayList<String> = images.newPhotoDataUris()

    /** Ids of the stored images the user marked for removal. */
    fun getDeletedImages(images: List<PortfolioImage>?): ArrayList<Int> = images.existingPhotoIds()
}
