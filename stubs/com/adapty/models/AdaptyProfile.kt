// Stand-in for the Adapty SDK's user profile (see com.adapty.Adapty): access levels by id.
package com.adapty.models

class AdaptyProfile(val accessLevels: Map<String, AccessLevel>) {
    class AccessLevel(val id: String, val isActive: Boolean)
}
