// Stand-in for a library panel's listener, merged into CallbackHandler by R8: the panel asks its listener to run.
package panels

class Panel {
    fun interface Listener {
        fun run()
    }
}
