package androidx.appcompat.widget

/** What androidx.activity.b_2's kind 1 runs: its one action a(); nothing else of it is called. */
interface g1_2 {
  fun a()
}
