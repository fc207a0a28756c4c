/*
 * Navigation targets, each holding a private lowercase string; MainActivity.onNewIntent resolves
 * them by constant name through valueOf.
 */
package com.selbenia.feelqueen.ui.main

enum class MainNavigation(private val str: String) {
    NOTHING("default"),
    MY_CLIENTS("my_clients"),
    MY_MASTERS("my_masters"),
    CHAT_LIST("chat_list"),
    EVENTS_SCHEDULE("events_schedule"),
    SEARCH("search"),
    ADVERTS("adverts");
}
