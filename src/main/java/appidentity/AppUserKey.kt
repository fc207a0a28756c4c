/*
 * Key that pairs an optional session token with an application id for equality, hashing and Java
 * serialization. On write, writeReplace swaps in a SerializationProxy. On read, the proxy's
 * readResolve builds a new AppUserKey, so the constructor's null-or-empty normalization of the
 * token runs again.
 */
package appidentity

import com.facebook.internal.Utility
import java.io.ObjectStreamException
import java.io.Serializable

class AppUserKey constructor(sessionToken: String?, val applicationId: String) : Serializable {
    /**
     * A token for which Utility.isNullOrEmpty is true is stored as null, so it compares equal to a null token.
     */
    val sessionToken: String? = if (Utility.isNullOrEmpty(sessionToken)) null else sessionToken

    @Throws(ObjectStreamException::class)
    private fun writeReplace(): Any {
        return SerializationProxy(sessionToken, applicationId)
    }

    override fun equals(other: Any?): Boolean {
        return when (other) {
            !is AppUserKey -> false
            else -> other.sessionToken == sessionToken && other.applicationId == applicationId
        }
    }

    override fun hashCode(): Int {
        // Kotlin's nullable hashCode gives 0 for a null token, so a key without a token hashes to
        // the applicationId hash alone (x xor 0 equals x).
        return sessionToken.hashCode() xor applicationId.hashCode()
    }

    class SerializationProxy(val sessionToken: String?, val appId: String) : Serializable {
        @Throws(ObjectStreamException::class)
        private fun readResolve(): Any {
            return AppUserKey(sessionToken, appId)
        }

        companion object {
            private const val serialVersionUID = -2488473066578201069L
        }
    }

    companion object {
        private const val serialVersionUID: Long = 1
    }
}
