package script

/** An action, as a step and as what a callback run after it is given. */
typealias ActionEvent = LandscapeActionBase
