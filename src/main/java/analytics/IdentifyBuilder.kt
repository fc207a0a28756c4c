/*
 * Collects user-property edits against a snapshot of an identity and writes the result back to the
 * store only when send is called.
 */
package analytics

class IdentifyBuilder(
    identity: Identity,
    private val store: IdentityStore
) {

    private val userId: String? = identity.userId
    private val deviceId: String? = identity.deviceId
    private var userProperties: Map<String, Any> = identity.userProperties

    fun applyOperations(operations: LinkedHashMap<String, Any>): IdentifyBuilder = apply {
        userProperties = userProperties.toMutableMap().apply {
            for ((operationName, value) in operations) {
                // Each operation value must be a map, and any other value makes this cast throw.
                val map = value as Map<String, Any>
                // Operations run in the map's insertion order, so $set {a:1} then $clearAll leaves
                // no properties, while $clearAll then $set {a:1} keeps a. Unknown operation names
                // are skipped.
                when (operationName) {
                    "\$set" -> {
                        putAll(map)
                    }
                    "\$unset" -> {
                        for (key in map.keys) {
                            remove(key)
                        }
                    }
                    "\$clearAll" -> {
                        clear()
                    }
                }
            }
        }
    }

    fun send() {
        // userId and deviceId are carried over unchanged from the identity given at construction.
        val newIdentity = Identity(
            userId = userId,
            deviceId = deviceId,
            userProperties = userProperties
        )

        store.setIdentity(newIdentity)
    }

}
