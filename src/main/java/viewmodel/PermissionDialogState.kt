package viewmodel

/** A permission request that a screen asks the host to make, with the callback for its result. */
class PermissionDialogState(val permissions: Array<String?>, val callback: Any)
