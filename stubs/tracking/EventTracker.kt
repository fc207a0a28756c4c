// Stand-in for the Facebook SDK's codeless event tracker, merged into app.tasks.TaskRunnable by R8; CrashGuard keys its failures by this class.
package tracking

object EventTracker
