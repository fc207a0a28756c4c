// Stand-in for datatransport's upload scheduler, merged into CallbackHandler by R8; the callback type the scheduler hands work to.
package scheduling

class Scheduler {
    interface Callback
}
