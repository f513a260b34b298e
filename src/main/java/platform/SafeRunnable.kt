package platform

/** Work posted to a thread. */
interface SafeRunnable : Runnable
