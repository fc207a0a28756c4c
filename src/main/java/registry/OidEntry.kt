package registry

import org.bouncycastle.asn1.ASN1ObjectIdentifier as ObjectIdentifier

/**
 * An object identifier filed in a registry map together with the two numbers it was registered
 * with, in the order given.
 */
class OidEntry(val first: Int, val second: Int, val oid: ObjectIdentifier)
