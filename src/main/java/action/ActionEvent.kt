package action

/** One class with script.ActionEvent. */
typealias ActionEvent = script.ActionEvent
