package services

/**
 * The details of one service that ProfileView.openServiceDetails receives; no caller reads a
 * member of it.
 */
class ServiceDetails
