/*
 * Runs the dialog flow for a landscape in trial mode, and chooses the flow on start from the
 * landscape's stored info. When the trial day counter is zero, it offers to unlock the landscape
 * or to select another one. A rewarded-trial landscape gets an unlocked message, and any other
 * landscape gets a purchase dialog showing its remaining trial days. Dialog callbacks lead either
 * into resetTrial, which moves the current session and the stored selection off this landscape, or
 * into finish, which ends the task. Each method looks up the info by id in the shared collection
 * and casts the window to an Android window holding a MainFragment.
 */
package app.landscape.trial

import app.window.AndroidWindow
import i18n.LocalizedStrings
import log.Logger
import appcore.AppComponent
import task.LandscapeTask
import dialog.DialogBuilder
import app.main.MainFragment
import rs.core.log
import rs.lib.mp.App
import rs.lib.mp.ui.MessageDialog
import yo.lib.mp.model.ad.LandscapeInfoRewardUtil
import yo.lib.mp.model.ad.RewardedVideoResult
import yo.lib.mp.model.landscape.LandscapeInfo
import yo.lib.mp.model.landscape.LandscapeInfoCollection
import yo.lib.mp.model.ui.LandscapeOrganizerResult
import time.Clock

class LandscapeTrialTask(host: WindowHost, private val landscapeId: String) : LandscapeTask(host) {
    @JvmField
    var trialDialogShown: Boolean = false

    /**
     * Throws if the id is not in the collection. Trial state is cleared only when the counter is
     * zero. Both the current session and the stored selection are then moved off this landscape to
     * a fixed id, and the window shows the landscape selected for its location.
     */
    private fun resetTrial() {
        val info = LandscapeInfoCollection.getOrNull(landscapeId) as LandscapeInfo
        // Trial fields are cleared only when no trial days remain. With days left, for example a
        // counter of 2, the timestamp and the rewarded flag stay as they are.
        if (info.trialDaysCounter == 0) {
            info.trialTimestamp = 0
            info.rewardedTrial = false
        }

        // reset selected landscape
        val preferences = AppComponent.preferences()
        val sessions = getWindow().sessions()
        val session = sessions.current()
        val sessionEditor = checkNotNull(session.findEditor())
        val ledit = sessionEditor.sharedEditor()
        // The current session is rewritten only when its landscape is this one. The shared editor
        // is applied first, then the session editor is marked dirty and applied.
        if (ledit.landscapeId() == landscapeId) {
            ledit.setLandscapeId("com.yowindow.village")
            ledit.apply()
            sessionEditor.flags().dirty = true
            sessionEditor.apply()
        }

        val selectedLandscape = preferences.selectedLandscape()
        if (selectedLandscape.landscapeId() == landscapeId) {
            selectedLandscape.setLandscapeId("com.yowindow.village")
            selectedLandscape.apply()
        }

        // Preferences are saved before the fragment reloads, so loadSelectedLandscape reads the
        // fixed id written above.
        preferences.save()
        ((getWindow() as AndroidWindow).fragment as MainFragment).loadSelectedLandscape()
    }

    private fun showTrialOverDialog() {
        val window = getWindow() as AndroidWindow
        val fragment = window.fragment as MainFragment

        val info = checkNotNull(LandscapeInfoCollection.getOrNull(landscapeId))
        val builder = window.dialogs().createDialog(
            LocalizedStrings.localize("Landscape trial period is over"),
            null,
            1)

        builder.setCancelable(true)
        builder.setPositiveText(LocalizedStrings.localize("Unlock landscape"))
        builder.show()
        builder.setIcon(LocalizedStrings.icons.getIcon(3))
        // The rewarded-video result goes to onRewardedVideoResult together with this task and the
        // info looked up above.
        builder.setOnRewardedVideo { result: RewardedVideoResult -> onRewardedVideoResult(this, info, result) }

        builder.setWatchAdVisible(false)

        builder.setCloseVisible(false)
        builder.setSelectVisible(true)
        builder.setSelectText(LocalizedStrings.localize("Select a landscape"))
        // Select hides this dialog rather than dismissing it, so an organizer result with no
        // selection can show it again.
        builder.setOnSelect { openLandscapeOrganizer(builder, fragment, info) }

        // Cancelling, which setCancelable allows, resets the trial and moves the selection off
        // this landscape, while dismissing does nothing.
        builder.setOnCancel { dismissTrialDialog(this) }
        builder.setOnDismiss { doNothing() }
    }

    private fun openLandscapeOrganizer(builder: DialogBuilder, fragment: MainFragment, info: LandscapeInfo) {
        builder.setVisible(false)
        log("notifyTrialIsOver(), before native-window open")
        // This hook is paired with onAfterNativePopupClosed2 in onOrganizerResult, which runs for
        // both organizer outcomes.
        fragment.onBeforeNativeWindowOpen2()
        fragment.win.openOrganizer { result: LandscapeOrganizerResult ->
            onOrganizerResult(builder, info, fragment, result)
        }
    }

    private fun dismissTrialDialog(task: LandscapeTrialTask) {
        task.resetTrial()
    }

    private fun onOrganizerResult(
        builder: DialogBuilder,
        info: LandscapeInfo,
        fragment: MainFragment,
        result: LandscapeOrganizerResult
    ) {
        // A null selected id means nothing was picked, so the hidden trial dialog reappears.
        // Otherwise the trial fields are cleared when no days remain, and the dialog is dismissed.
        if (result.selectedLandscapeId == null) {
            builder.setVisible(true)
        } else {
            if (info.trialDaysCounter == 0) {
                info.trialTimestamp = 0
                info.rewardedTrial = false
            }
            builder.dismiss()
        }
        fragment.onAfterNativePopupClosed2()
    }

    private fun doNothing() {

    }

    private fun onRewardedVideoResult(task: LandscapeTrialTask, info: LandscapeInfo, result: RewardedVideoResult) {
        // Results with id 6, 2 or 5 reset the trial. Any other id updates the trial mode from
        // whether the ad was watched, restarts the trial clock at the current time, stores the
        // info and shows the unlocked message.
        if (result.getId() == 6 || result.getId() == 2 || result.getId() == 5) {
            task.resetTrial()
        } else {
            LandscapeInfoRewardUtil.updateTrialModeAfterRewardedVideo(info, result.wasAdWatched())
            info.trialTimestamp = Clock.currentTimeMs()
            info.apply()
            task.showUnlockedMessage()
        }
    }

    private fun showPurchaseDialog() {
        val info = LandscapeInfoCollection.getOrNull(landscapeId) as LandscapeInfo
        var name: String?
        var coverId: String? = null
        // Without a loaded manifest, the error is logged and the dialog still shows, with the name
        // set to a question mark and no cover. A manifest whose name is null throws instead.
        if (info.hasManifest) {
            name = info.manifest.name
            if (name == null) {
                throw IllegalStateException("Required value was null.")
            }
            name = LocalizedStrings.localize(name)
            coverId = info.manifest.coverId
        } else {
            Logger
                .error(IllegalStateException("manifest is not loaded yet, trial dialog skipped"))
            name = "?"
        }
        // The localized sentence with the name substituted in and the localized second sentence
        // are joined by a single space.
        val message = LocalizedStrings.format("\"{0}\" landscape is a part of Full Version.", name) +
                " " + LocalizedStrings.localize("However, you can try it now.")
        val builder = getWindow().dialogs().createDialog(name, message, 1)
        builder.setPositiveText(LocalizedStrings.localize("Unlock landscape"))
        builder.setDescription(LocalizedStrings.localize("All the landscapes available in Full Version of YoWindow"))
        builder.setSelectVisible(false)
        builder.setCoverId(coverId)
        builder.setTrialDays(info.trialDaysCounter)

        builder.setOnDismiss { noOpCallback() }
        // Dismissal ends the task, and the isFinished check keeps finish from running a second
        // time.
        builder.onDismissed().add(
            object : rs.core.event.EventListener<Any?> {
                override fun onEvent(event: Any?) {
                    if (isFinished) {
                        return
                    }

                    finish()
                }
            }
        )
        builder.show()
    }

    private fun noOpCallback () {
        // do nothing here
    }

    private fun showUnlockedMessage() {
        val info = LandscapeInfoCollection.getOrNull(landscapeId) as LandscapeInfo
        var name: String?
        if (info.hasManifest) {
            name = info.manifest.name
            if (name == null) {
                throw IllegalStateException("Required value was null.")
            }
            name = LocalizedStrings.localize(name)
        } else {
            Logger
                .error(IllegalStateException("manifest is not loaded yet, trial dialog skipped"))
            name = "?"
        }
        val message = LocalizedStrings.format("Landscape \"{0}\" unlocked.", name)
        val dialog = App.Companion.instance().dialogs().newMessage()
        dialog.setTitle(message)
        dialog.setButtonIcon(LocalizedStrings.icons.getUnlockIcon(3))
        // Closing the message finishes the task unless it has already finished.
        dialog.setOnClosed { closed: MessageDialog -> onUnlockedMessageShown(this, closed) }
        dialog.show()
    }

    private fun onUnlockedMessageShown(task: LandscapeTrialTask, dialog: MessageDialog) {
        if (!task.isFinished) {
            task.finish()
        }
    }

    override fun doStart() {
        // The checks run in order, so a zero counter wins over rewardedTrial. Only a landscape
        // with days left and no rewarded trial gets the purchase dialog: for example, counter 3
        // with rewardedTrial false shows it with 3 trial days.
        val info = LandscapeInfoCollection.getOrNull(landscapeId) as LandscapeInfo
        if (info.trialDaysCounter == 0) {
            showTrialOverDialog()
            return
        }
        if (info.rewardedTrial) {
            showUnlockedMessage()
            return
        }
        showPurchaseDialog()
    }
}
