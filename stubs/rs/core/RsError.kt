// Stand-in for the maker's core library (rs.core), which no registry serves: an error report.
package rs.core

class RsError(val id: String, message: String?) : Exception(message)
