// Stand-in for the maker's engine: its message dialogs, drawn on the stage; here they only keep their
// texts, and the one shown last is kept until it is closed.
package rs.lib.mp.ui

class MessageDialogs {
    var shown: MessageDialog? = null
        internal set

    fun newMessage() = MessageDialog(this)
}

class MessageDialog(private val owner: MessageDialogs) {
    var titleText: String? = null
        private set
    var buttonIconId = 0
        private set
    private var onClosed: ((MessageDialog) -> Unit)? = null

    fun setTitle(title: String) {
        titleText = title
    }

    fun setButtonIcon(iconId: Int) {
        buttonIconId = iconId
    }

    fun setOnClosed(callback: (MessageDialog) -> Unit) {
        onClosed = callback
    }

    fun show() {
        owner.shown = this
    }

    /** The user closed the message. */
    fun close() {
        if (owner.shown === this) owner.shown = null
        onClosed?.invoke(this)
    }
}
