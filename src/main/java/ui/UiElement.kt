package ui

/** An element of the screen that groups are written for. */
interface UiElement
