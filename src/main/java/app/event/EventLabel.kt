/*
 * Holds a single read-only string of label text for an event.
 */
package app.event

class EventLabel(val text: String)
