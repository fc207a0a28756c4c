package adapter

/**
 * A master's column on the salon day schedule: the master's id and the name shown over it.
 */
class MasterRecord(val id: Int, val name: String)
