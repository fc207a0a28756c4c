/*
 * Builds the JSON request bodies the API calls send, plus helpers that turn skills, portfolio
 * images and id lists into the values those bodies carry. Each create function fills a fresh
 * JSONObject inside a try that only logs a JSONException, so a put that throws leaves that key and
 * every later one out of the body instead of failing the call. Every create function's text then
 * goes through toJsonRequestBody. The image helpers encode an image as a base64 JPEG data URI only
 * when its id is -1 and it is not selected.
 */
@file:JvmName("RequestBodiesKt")

package app.api

import android.util.Base64
import app.payment.ExpenseCategory
import app.portfolio.model.Portfolio
import app.portfolio.model.PortfolioImage
import app.skills.model.Skill
import app.skills.model.SkillCategory
import logging.Logger
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import app.util.ArgChecker

/**
 * Puts the skill's price and duration into a new object. On a JSONException the error is logged
 * and the object is returned with whatever was put before the failure.
 */
internal fun priceDurationJson(skill: Skill) : JSONObject = JSONObject().also { json ->
    try {
        json.put("price", skill.price)
        json.put("duration", skill.duration)
    } catch (ex : JSONException) {
        Logger.logError(ex)
    }
}

/**
 * The literal parses and already names utf-8, so charset() returns UTF-8 and the else branch runs.
 * The other branches add a utf-8 charset to a type that lacks one, or keep UTF-8 with a null type.
 */
internal fun toJsonRequestBody(json: String): RequestBody {
    var contentType = "application/json; charset=utf-8".toMediaTypeOrNull()
    var charset = Charsets.UTF_8
    if (contentType != null) {
        val typeCharset = contentType.charset()
        if (typeCharset == null) {
            charset = Charsets.UTF_8
            contentType = (contentType.toString() + "; charset=utf-8").toMediaTypeOrNull()
        } else {
            charset = typeCharset
        }
    }
    val bytes = json.toByteArray(charset)
    return bytes.toRequestBody(contentType, 0, bytes.size)
}

internal fun createImageRequest(bytes: ByteArray): RequestBody {
    val json = JSONObject()
    // Flag 0 is Base64.DEFAULT, which wraps its output with line breaks; these become escaped
    // newlines inside the JSON string.
    val dataUri = "data:image/jpeg;base64," + Base64.encodeToString(bytes, 0)
    try {
        json.put("image", dataUri)
    } catch (ex: JSONException) {
        Logger.logError(ex)
    }
    return toJsonRequestBody(json.toString())
}

internal fun createUserReferralsRequest(
    ownerId: Int,
    ownerType: String,
    value: String?,
    userId: Int?
): RequestBody {
    val json = JSONObject()
    try {
        json.put("owner_id", ownerId)
        json.put("owner_type", ownerType)
        // A user id of -1 means the referral is identified by its uuid instead
        json.put("uuid", if (userId == -1) value else null)
        // For example, userId 7 gives {"user_id":7} and userId -1 with value "x" gives
        // {"uuid":"x"}. A null userId puts null for both, so neither key appears.
        json.put("user_id", if (userId == -1) null else userId)
    } catch (ex: JSONException) {
        Logger.logError(ex)
    }
    return toJsonRequestBody(json.toString())
}

/**
 * Only status_id is certain to be sent. Null scalar arguments are put as null, which leaves their
 * key out, and null skill or service sets are skipped.
 */
internal fun createEventUpdateRequest(
    statusId: Int,
    date: String?,
    utcDate: String?,
    cancellationType: String?,
    cancellationReason: String?,
    skills: Set<String>?,
    services: Set<String>?,
    paymentTypeId: Int?,
    accountId: Int?,
    duration: Int?,
    amount: Double?
): RequestBody {
    val json = JSONObject()
    with(json) {
        try {
            put("status_id", statusId)
            put("date", date)
            put("utc_date", utcDate)
            put("cancellation_type", cancellationType)
            put("cancellation_reason", cancellationReason)
            if (skills != null) {
                put("skills", JSONArray(skills))
            }
            if (services != null) {
                put("services", JSONArray(services))
            }
            put("payment_type_id", paymentTypeId)
            put("payment_account_id", accountId)
            put("amount", amount)
            put("duration", duration)
        } catch (ex: JSONException) {
            Logger.logError(ex)
        }
    }
    return toJsonRequestBody(json.toString())
}

internal fun createMessageRequest(data: String, messageType: Int) : RequestBody {
    val json = JSONObject()
    with(json) {
        try {
            // type_id is what ArgChecker.messageTypeId returns for messageType, not the raw
            // number.
            put("type_id", ArgChecker.messageTypeId(messageType))
            put("data", data)
        } catch (ex: JSONException) {
            Logger.logError(ex)
        }
    }
    return toJsonRequestBody(json.toString())
}

internal fun createSalonRequest(title: String, phoneNumber: String?): RequestBody {
    val json = JSONObject()
    with(json) {
        try {
            put("title", title)
            put("phone", phoneNumber)
        } catch (ex : JSONException) {
            Logger.logError(ex)
        }
    }
    return toJsonRequestBody(json.toString())
}

internal fun createCustomSkillRequest(
    title: String,
    description: String,
    parentUid: String?,
    price: Double,
    duration: Int
): RequestBody {
    val json = JSONObject()
    with(json) {
        try {
            put("title", title)
            put("description", description)
            put("parent_uid", parentUid)
            put("price", price)
            put("duration", duration)
        } catch (ex : JSONException) {
            Logger.logError(ex)
        }
    }
    return toJsonRequestBody(json.toString())
}

internal fun createClientRequest(phone: String?, name: String?): RequestBody {
    val json = JSONObject()
    with(json) {
        try {
            put("phone", phone)
            put("name", name)
        } catch (ex : JSONException) {
            Logger.logError(ex)
        }
    }
    return toJsonRequestBody(json.toString())
}

internal fun createChatRequest(publicUserId: Int?, salonId: Int?): RequestBody {
    val json = JSONObject()
    with(json) {
        try {
            put("user_id", publicUserId)
            put("salon_id", salonId)
        } catch (ex : JSONException) {
            Logger.logError(ex)
        }
    }
    return toJsonRequestBody(json.toString())
}

internal fun createEmployeeRequest(
    isMaster: Boolean?,
    phone: String?,
    firstName: String,
    lastName: String,
    canCreateEvent: Boolean,
    canUpdateEvent: Boolean
): RequestBody {
    val json = JSONObject()
    with(json) {
        try {
            put("phone", phone)
            put("first_name", firstName)
            put("last_name", lastName)
            // The two permissions go as 1 or 0, while is_master stays a JSON boolean and is left
            // out when null.
            put("can_create_event", if (canCreateEvent) 1 else 0)
            put("can_update_event", if (canUpdateEvent) 1 else 0)
            put("is_master", isMaster)
        } catch (ex : JSONException) {
            Logger.logError(ex)
        }
    }
    return toJsonRequestBody(json.toString())
}

internal fun createFeedbackRequest(rating: Int, comment: String): RequestBody {
    val json = JSONObject()
    with(json) {
        try {
            put("rating", rating)
            put("feedback", comment)
        } catch (ex : JSONException) {
            Logger.logError(ex)
        }
    }
    return toJsonRequestBody(json.toString())
}

internal fun createDeviceTokenRequest(deviceTypeId: Int, token: String): RequestBody {
    val json = JSONObject()
    with(json) {
        try {
            put("token", token)
            put("device_type_id", deviceTypeId)
        } catch (ex : JSONException) {
            Logger.logError(ex)
        }
    }
    return toJsonRequestBody(json.toString())
}

internal fun createPaymentRequest(
    paymentAmount: Double,
    transactionType: Int,
    expenseCategory: ExpenseCategory,
    description: String,
    utcDate: String
): RequestBody {
    val json = JSONObject()
    with(json) {
        try {
            put("utc_date", utcDate)
            put("amount", paymentAmount)
            // payment_type carries ArgChecker.paymentTypeName's result for transactionType, and
            // payment_purpose_id carries the category's code.
            put("payment_type", ArgChecker.paymentTypeName(transactionType))
            put("payment_purpose_id", expenseCategory.code)
            // An empty or whitespace-only description is left out instead of being sent.
            if (!description.isBlank()) put("description", description)
        } catch (ex : JSONException) {
            Logger.logError(ex)
        }
    }
    return toJsonRequestBody(json.toString())
}

/**
 * Collects ids of saved sub-skills, but only from attached categories; a category with null
 * subSkills adds nothing. For example, an attached category with saved 3 and unsaved 4, plus a
 * detached one with saved 9, gives [3].
 */
internal fun selectedServiceIds(categories: List<SkillCategory>) = ArrayList<Int>().also { ids ->
    categories.filter { it.attached }
        .forEach { category ->
            category.subSkills?.filter { it.isSaved }?.forEach { skill -> ids.add(skill.id) }
        }
}

/**
 * Keeps, in order, the names not found in localTags; when localTags is null every name is kept.
 * For example, names [a, b, c] with localTags holding b gives [a, c].
 */
internal fun Portfolio.filterExcludedNames(namesToFilter: List<String>) = ArrayList<String>().also { resultFiles ->
    val tagsSet = localTags
    if (tagsSet != null) {
        namesToFilter.filterTo(resultFiles) { !tagsSet.contains(it) }
    } else {
        resultFiles.addAll(namesToFilter)
    }
}

/**
 * This is the reverse check: it returns the localTags entries missing from names, and an empty
 * list when localTags is null. For example, localTags holding a and b with names [b] gives [a].
 */
internal fun Portfolio.getRemovedItems(names: List<String>) = ArrayList<String>().also { removed ->
    localTags?.filterTo(removed) { !names.contains(it) }
}

// Returns null when there is no new image to upload
internal fun List<PortfolioImage>?.newPhotoDataUrisOrNull(): ArrayList<String>? = when {
    // A null or empty list returns null at once. Otherwise only images with id -1 that are not
    // selected are encoded, and an empty result also becomes null through takeIf.
    this.isNullOrEmpty() -> null
    else -> filterNot { it.id != -1 || it.selected }
        .map { "data:image/jpeg;base64," + Base64.encodeToString(it.bytes, 0) }
            .filterNotNullTo(ArrayList())
            .takeIf { it.isNotEmpty() }
}

/**
 * Uses the same selection and encoding as newPhotoDataUrisOrNull. A null list or no new images
 * gives an empty list instead of null.
 */
internal fun List<PortfolioImage>?.newPhotoDataUris() : ArrayList<String> {
    val list = ArrayList<String>()
    if (this == null) return list
    forEach { image ->
        if (image.id == -1 && !image.selected)
            list.add("data:image/jpeg;base64," + Base64.encodeToString(image.bytes, 0))
    }
    return list
}

/**
 * Keeps skill ids in order, duplicates included; a null list gives an empty one.
 */
internal fun List<Skill>?.toIdList() : ArrayList<Int> {
    val list = ArrayList<Int>()
    this?.forEach { skill ->
        list.add(skill.id)
    }
    return list
}

/**
 * Takes ids of selected images that already have an id other than -1. An unselected image with
 * such an id lands neither in this list nor in the new-photo lists.
 */
internal fun List<PortfolioImage>?.existingPhotoIds() : ArrayList<Int> {
    val ids = ArrayList<Int>()
    this?.forEach { image ->
        if (image.id != -1 && image.selected) ids.add(image.id)
    }
    return ids
}

/**
 * Appends a comma after every string, then deletes the last comma, which is the trailing one. For
 * example, [a, b] builds "a,b," and returns "a,b"; an empty list returns "".
 */
internal fun List<String>.joinWithCommas() = StringBuilder().also { builder ->
    forEach { string -> builder.append(string).append(",") }
    if (isNotEmpty()) builder.deleteCharAt(builder.lastIndexOf(","))
}.toString()

/**
 * Joins the new images' data URIs with |, then removes the trailing one. Base64 text never
 * contains |, so lastIndexOf finds the separator. With no new images the result is "".
 */
internal fun List<PortfolioImage>?.joinNewPhotoDataUris(): String {
    val builder = StringBuilder()
    this?.forEach { image ->
        if (image.id == -1 && !image.selected)
            builder.append("data:image/jpeg;base64,")
                    .append(Base64.encodeToString(image.bytes, 0))
                    .append("|")
    }
    if (builder.isNotEmpty())
        builder.deleteCharAt(builder.lastIndexOf("|"))
    return builder.toString()
}

/** The same JSON body, called on the text itself. */
@JvmName("jsonBodyOf")
internal fun String.toJsonRequestBody(): RequestBody = toJsonRequestBody(this)

/** The ids already picked, as the list a JSON array is built from (the salon master bodies). */
@JvmName("idListOf")
internal fun toIdList(ids: List<Int>?): ArrayList<Int> = ArrayList(ids.orEmpty())
