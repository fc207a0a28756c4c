/*
 * Describes a tracked user by ids and properties. Two identities are equal when user id, device id
 * and properties all match, which IdentityStore relies on to skip notifying listeners of unchanged
 * values.
 */
package analytics

class Identity(
    val userId: String? = null,
    val deviceId: String? = null,
    val userProperties: Map<String, Any> = mapOf()
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Identity) return false

        if (userId != other.userId) return false
        if (deviceId != other.deviceId) return false
        if (userProperties != other.userProperties) return false

        return true
    }

    override fun hashCode(): Int {
        // Null ids hash as 0, so a default Identity() hashes to 0, since an empty map's hash is
        // also 0.
        var result = userId?.hashCode() ?: 0
        result = 31 * result + (deviceId?.hashCode() ?: 0)
        result = 31 * result + userProperties.hashCode()
        return result
    }

    override fun toString(): String {
        return "Identity(userId=$userId, deviceId=$deviceId, userProperties=$userProperties)"
    }

}
