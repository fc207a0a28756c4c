/*
 * Account types offered at registration, each with its string code.
 */
package com.selbenia.feelqueen.ui.activities.register

enum class AccountRole(val str: String) {
    CLIENT("client"),
    MASTER("master"),
    SALON_ADMIN("salon_admin"),
    SALON("salon");

    companion object
}
