/*
 * Builds dialogs lazily. Setters record their value in fields and, once a dialog exists, also push
 * it to the live AlertDialog, so calls made before and after show agree. The content views are
 * created and appended to one vertical layout in declaration order, which fixes their order on
 * screen. WindowDialogs remembers the last builder it made. show creates the AlertDialog only
 * once, wiring the cancel and dismiss callbacks. After showing it, show replaces the positive
 * button's handler with the purchase flow.
 */
package dialog

import android.app.Activity
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import i18n.LocalizedStrings
import rs.core.event.EventDispatcher
import yo.lib.mp.model.YoModel
import yo.lib.mp.model.ad.RewardedVideo
import yo.lib.mp.model.ad.RewardedVideoResult

/** The window's dialogs; current is the one created last. */
class WindowDialogs(private val activity: () -> Activity) {
    /**
     * Replaced by every createDialog, even while the previous dialog is still up.
     */
    var current: DialogBuilder? = null
        private set

    /** type: the dialog's kind (1: a landscape's). */
    fun createDialog(title: String, message: String?, type: Int) =
        DialogBuilder(activity(), title, message, type).also { current = it }
}

/**
 * One dialog: an AppCompat AlertDialog whose view has the message, description, trial days and the
 * watch-ad, close and select buttons; its positive button buys the full version. Setters work before
 * and after show().
 */
class DialogBuilder(private val activity: Activity, val title: String, message: String?, val type: Int) {
    /**
     * Must stay above the view fields, because their initializers append to it as the object is
     * built.
     */
    private val content = LinearLayout(activity).apply { orientation = LinearLayout.VERTICAL }
    /**
     * The field order is the layout order: message, description and trial days, then the watch-ad,
     * close and select buttons.
     */
    val messageView = text(message)
    val descriptionView = text(null)
    val trialDaysView = text(null)
    val watchAdButton = button(LocalizedStrings.localize("Watch a video")) { watchAd() }
    val closeButton = button(LocalizedStrings.localize("Close")) { dialog?.dismiss() }
    /**
     * It starts with no text; a click before setOnSelect does nothing.
     */
    val selectButton = button(null) { onSelect?.invoke() }
    var dialog: AlertDialog? = null
        private set
    var coverId: String? = null
        private set
    var positiveText: String? = null
        private set
    private var iconId = 0
    private var cancelable = true
    private var onRewardedVideo: ((RewardedVideoResult) -> Unit)? = null
    private var onSelect: (() -> Unit)? = null
    private var onCancel: (() -> Unit)? = null
    private var onDismiss: (() -> Unit)? = null
    /**
     * Dispatched with null after onDismiss, on each dismissal.
     */
    private val onDismissed = EventDispatcher<Any?>()

    private fun text(s: String?) = TextView(activity).also {
        it.text = s
        // Null text hides the view entirely, so it takes no space until a setter reveals it.
        it.visibility = if (s == null) View.GONE else View.VISIBLE
        content.addView(it)
    }

    private fun button(s: String?, click: () -> Unit) = Button(activity).also {
        it.text = s
        it.setOnClickListener { click() }
        content.addView(it)
    }

    /**
     * Every text setter also reveals its view, so the description appears the first time it is
     * set.
     */
    private fun setText(view: TextView, s: String) {
        view.text = s
        view.visibility = View.VISIBLE
    }

    fun setCancelable(value: Boolean) {
        cancelable = value
        // Before show this only records the value, which show then passes to the builder.
        dialog?.setCancelable(value)
    }

    fun setPositiveText(text: String) {
        positiveText = text
        // Before show there is no dialog, so only the field changes; show reads it when it builds
        // the buttons.
        dialog?.getButton(AlertDialog.BUTTON_POSITIVE)?.text = text
    }

    fun setIcon(iconId: Int) {
        this.iconId = iconId
        // Same pattern: stored now, and applied to the live dialog once it exists.
        dialog?.setIcon(iconId)
    }

    fun setDescription(text: String) = setText(descriptionView, text)

    fun setCoverId(coverId: String?) {
        this.coverId = coverId
    }

    /**
     * Example: 3 days fills the {0} of the localized pattern with 3, and the view becomes visible.
     */
    fun setTrialDays(days: Int) = setText(trialDaysView, LocalizedStrings.format("Trial days left: {0}", days))

    fun setWatchAdVisible(visible: Boolean) = show(watchAdButton, visible)

    fun setCloseVisible(visible: Boolean) = show(closeButton, visible)

    fun setSelectVisible(visible: Boolean) = show(selectButton, visible)

    /**
     * Unlike the text setters, this does not reveal the button; setSelectVisible controls that.
     */
    fun setSelectText(text: String) {
        selectButton.text = text
    }

    private fun show(view: View, visible: Boolean) {
        view.visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun setOnRewardedVideo(callback: (RewardedVideoResult) -> Unit) {
        onRewardedVideo = callback
    }

    fun setOnSelect(callback: () -> Unit) {
        onSelect = callback
    }

    fun setOnCancel(callback: () -> Unit) {
        onCancel = callback
    }

    fun setOnDismiss(callback: () -> Unit) {
        onDismiss = callback
    }

    /** Dispatched after the dialog was dismissed. */
    fun onDismissed() = onDismissed

    /** The watch-ad button: shows the rewarded video and hands its result on. */
    fun watchAd() = RewardedVideo.show { result -> onRewardedVideo?.invoke(result) }

    fun show() {
        // A second call does nothing; setVisible brings a hidden dialog back.
        if (dialog != null) return
        val d = AlertDialog.Builder(activity)
            .setTitle(title)
            .setIcon(iconId)
            .setView(content)
            .setCancelable(cancelable)
            .setPositiveButton(positiveText, null)
            .setOnCancelListener { onCancel?.invoke() }
            .setOnDismissListener {
                // Runs for every dismissal, including one that follows a cancel, the close button
                // or a completed purchase; the callback fires before the signal.
                onDismiss?.invoke()
                onDismissed.dispatch(null)
            }
            .create()
        // Stored before showing, so setters called from then on reach this dialog.
        dialog = d
        // Showing comes first because the positive button exists only after show; setting its
        // click listener then replaces AlertDialog's automatic dismiss.
        d.show()
        // The positive button starts the purchase of the full version: paid, the dialog closes;
        // unpaid, it stays up.
        d.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener {
            YoModel.licenseManager.purchaseFullVersion { paid -> if (paid) d.dismiss() }
        }
    }

    /** Hides the shown dialog, or shows it again. */
    fun setVisible(visible: Boolean) {
        // Before show this does nothing and never creates the dialog.
        val d = dialog ?: return
        // hide keeps the dialog object, so show restores it without rebuilding it and without
        // firing the dismiss listener.
        if (visible) d.show() else d.hide()
    }

    fun dismiss() {
        // After a dismiss the builder keeps its dialog, so a later show does not build a new one.
        dialog?.dismiss()
    }
}
