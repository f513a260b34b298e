/*
 * Shows, hides and removes the landscape organizer, a LandscapeOrganizerFragment kept in the main
 * fragment's landscape_organizer_container, and sends its results back to the main fragment.
 * openLandscapeOrganizer seeds the extras and calls showOrganizer, which either reuses the
 * fragment already there or adds a new one; its ViewModel is bound on attach, so results come back
 * through applyResult. A categories screen is nested in the organizer's own child fragment
 * manager, and bindCategoriesModel forwards its events to the organizer ViewModel. A result that
 * arrives before the app is ready is kept in pendingResult, and an organizer found visible after a
 * state restore is hidden and flagged in pendingOpen; the main fragment replays both on the
 * window's start event. Landscape rendering is turned off when the organizer opens and back on
 * when it closes.
 */
package app.main

import analytics.Analytics
import analytics.Logger
import android.app.Activity
import android.os.Build
import android.os.Bundle
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction.TRANSIT_FRAGMENT_CLOSE
import androidx.fragment.app.FragmentTransaction.TRANSIT_FRAGMENT_OPEN
import androidx.lifecycle.ViewModelProvider
import args.ArgumentMap
import bundles.BundleConverter
import bundles.MapConverter
import categories.CategoriesFragment
import categorymodel.CategoriesViewModel
import config.AppFlags
import host.AppComponent
import organizer.LandscapeCategoryItem
import organizer.LandscapeOrganizerViewModel
import platform.Breadcrumbs
import rs.core.MpLogger
import rs.core.event.Listeners
import rs.core.p
import yo.app.R
import yo.host.ui.landscape.LandscapeOrganizerFragment
import yo.host.ui.landscape.ViewModelFactoryProvider
import yo.lib.mp.model.YoModel
import yo.lib.mp.model.ui.LandscapeOrganizerResult

class LandscapeOrganizerController(private val mainFragment: MainFragment) {
    private var isDestroyed = false
    /**
     * A result that arrived while the app wasn't ready; applyPendingResult replays it, and
     * applyResult clears it once the result is applied.
     */
    @JvmField
    var pendingResult: LandscapeOrganizerResult? = null
    /**
     * Set when a restored organizer was visible and had to be hidden; restorePending shows it
     * again once, and hideOrganizer clears it.
     */
    @JvmField
    var pendingOpen: Boolean = false
    /**
     * Stored by each fresh open and invoked on every applied result; reopening an organizer that
     * is already visible keeps the earlier callback.
     */
    private var onResultCallback: ((LandscapeOrganizerResult) -> Unit)? = null

    /**
     * Counter to detect when more then one landscape organizer fragments are in the fragment manager
     */
    private var fragmentCount = 0

    /**
     * Runs on the window's start event; if the app still isn't ready, applyResult keeps the result
     * pending again.
     */
    fun applyPendingResult() {
        val pendingResult = pendingResult
        if (pendingResult != null) {
            applyResult(pendingResult)
        }
    }

    /**
     * The organizer is hidden before anything else, and a result that modified or invalidated the
     * landscape removes the fragment, so the next open builds a new one. Both steps run even when
     * the app isn't ready; on the replay they find nothing left to hide or remove.
     */
    private fun applyResult(result: LandscapeOrganizerResult) {
        hideOrganizer()
        if (result.isLandscapeModified || result.isInvalidated) {
            removeOrganizer()
        }
        if (!mainFragment.isAppReady()) {
            pendingResult = result
            return
        }
        pendingResult = null
        // A pick selects the landscape for the window's location, and the window shows it.
        result.selectedLandscapeId?.let { mainFragment.selectLandscape(it) }
        mainFragment.onAfterNativePopupClosed2()
        // Undoes the contrast enforcement that showOrganizer turns on for API 29 and up.
        if (Build.VERSION.SDK_INT >= 29) {
            mainFragment.requireActivity().window.setNavigationBarContrastEnforced(false)
        }
        onResultCallback?.invoke(result)
    }

    /**
     * Clearing pendingOpen keeps restorePending from showing an organizer that has since been
     * closed. commitNow hides the fragment at once, so a removeOrganizer or visibility check that
     * follows sees it hidden.
     */
    private fun hideOrganizer() {
        pendingOpen = false
        AppComponent.getScreenTracker().setScreen(getHostActivity(), null)
        val fm = mainFragment.childFragmentManager
        val fragment = fm.findFragmentById(R.id.landscape_organizer_container)
        if (fragment == null || !fragment.isVisible) return

        fm.beginTransaction()
            .hide(fragment)
            .setTransition(TRANSIT_FRAGMENT_CLOSE)
            .commitNow()
    }

    /**
     * Runs on attach and again on restore or reuse, so the result and remove handlers are set each
     * time, while the more-click listener is added only if the signal doesn't hold it yet.
     */
    private fun bindOrganizerViewModel(fragment: Fragment) {
        val vm = ViewModelProvider(fragment, ViewModelFactoryProvider.getFactory()).get(
            LandscapeOrganizerViewModel::class.java
        )
        vm.setOnResult { result -> applyResult(result) }
        vm.setOnRemove { removeOrganizer() }
        if (!vm.moreClickSignal().has(this.moreClickListener)) {
            vm.moreClickSignal().add(this.moreClickListener)
        }
    }

    /**
     * Kept in a field so the same instance can be checked for, added and removed; null args make
     * checkNotNull throw IllegalStateException.
     */
    private val moreClickListener: (ArgumentMap?) -> Unit = { args ->
        checkNotNull(args)
        openCategoriesFragment(args)
    }

    /**
     * Added to each new organizer fragment and removed in unbindListeners: an activity opened from
     * the organizer stops landscape rendering, and its close turns it back on.
     */
    private val beforeOpenListener: (Any?) -> Unit = {
        p("LandscapeOrganizerController.onBeforeActivityOpen()")
        getHostFragment().onBeforeNativeWindowOpen2()
    }

    private val afterCloseListener: (Any?) -> Unit = {
        p("LandscapeOrganizerController.onAfterActivityClosed()")
        getHostFragment().onAfterNativeActivityClosed2()
    }

    /**
     * The organizer fragment is looked up again when the event arrives; it must exist, or
     * checkNotNull throws.
     */
    private fun openCategoryItem(item: LandscapeCategoryItem) {
        val fragment = findOrganizerFragment()
        checkNotNull(fragment)
        val vm = ViewModelProvider(fragment, ViewModelFactoryProvider.getFactory()).get(LandscapeOrganizerViewModel::class.java)
        vm.handleItemOpen(item)
    }

    /**
     * Hides the organizer's options menu while categories are shown; onBackPressed shows it again
     * when the categories fragment is removed.
     */
    private fun openCategoriesFragment(args: ArgumentMap) {
        findOrganizerFragment()?.setMenuVisibility(false)
        val categories = CategoriesFragment()
        val parcel = MapConverter.toBundle(args.getMap())
        // Logs the UTF-8 byte size of the category item string, using "[]" when it is absent; "[]"
        // gives 2.
        if (AppFlags.isLogEnabled) {
            p(
                "LandscapeOrganizerController",
                "onMoreClick: parcel size=${args.getString(ARG_CATEGORY_ITEM, "[]").encodeToByteArray().size}"
            )
        }
        categories.arguments = parcel
        val fragment = findOrganizerFragment()
        checkNotNull(fragment)
        // commitNow makes the categories fragment findable at once, which bindCategoriesModel
        // needs; with an asynchronous commit it would find nothing and leave the events unbound.
        fragment.childFragmentManager
            .beginTransaction()
            .replace(R.id.landscape_categories_fragment, categories)
            .commitNow()
        bindCategoriesModel()
    }

    fun onDestroyView() {
        Breadcrumbs.add("LandscapeOrganizerController", "onDestroyView")
        this.isDestroyed = true
        this.unbindListeners()
    }

    /**
     * Reuses the fragment already in the container unless its ViewModel reports that the new
     * params need a recreate; then the fragment is removed first and a new one is added.
     */
    private fun showOrganizer(extras: Bundle) {
        var recreate = false
        Breadcrumbs.add("LandscapeOrganizerController", "showLandscapeOrganizer")
        AppComponent.getScreenTracker().setScreen(getHostActivity(), "Landscape Organizer")

        val fm = mainFragment.childFragmentManager
        var fragment = fm.findFragmentById(R.id.landscape_organizer_container)

        if (fragment != null) {
            val options = ArgumentMap(BundleConverter.toMap(extras))
            val params = LandscapeOrganizerViewModel.createParams(options)
            recreate = ViewModelProvider(fragment, ViewModelFactoryProvider.getFactory()).get(LandscapeOrganizerViewModel::class.java).isRecreateRequired(params)
        }
        if (recreate && fragment != null) {
            removeOrganizer()
            fragment = null
        }
        if (Build.VERSION.SDK_INT >= 29) {
            mainFragment.requireActivity().window.setNavigationBarContrastEnforced(true)
        }
        // A reused fragment, hidden or not, has its ViewModel rebound and its params updated, and
        // is then shown.
        if (fragment != null) {
            bindOrganizerViewModel(fragment)
            applyOrganizerState(extras)
            return
        }

        // The add below is committed asynchronously, so findFragmentById can miss a fragment that
        // was just added; the counter, raised here and lowered on detach, stops a second one being
        // added meanwhile. While it is 1 or more, the call returns without showing anything.
        if (fragmentCount >= 1) {
            return
        }
        fragmentCount++

        val organizerFragment = LandscapeOrganizerFragment()
        organizerFragment.arguments = extras
        organizerFragment.attachSignal.addListener(Listeners.create { _: Fragment -> bindOrganizerViewModel(organizerFragment) })
        // After a detach the count should be back to 0; when AppFlags.isDebug is set the check
        // throws, and otherwise a count above 0 is reported.
        organizerFragment.detachSignal.add { _: Fragment ->
            fragmentCount--
            if (AppFlags.isDebug) check(fragmentCount == 0)
            if (fragmentCount > 0) {
                Logger.setInt("fragmentCounter", fragmentCount)
                Logger.report(IllegalStateException("More than one fragment attached to the model"))
            }
        }
        organizerFragment.beforeActivityOpenSignal.add(beforeOpenListener)
        organizerFragment.afterActivityClosedSignal.add(afterCloseListener)
        fm.beginTransaction()
            .setTransition(TRANSIT_FRAGMENT_OPEN)
            .add(R.id.landscape_organizer_container, organizerFragment)
            .commit()
    }

    /**
     * Does nothing without an organizer fragment. Otherwise it pushes params built from extras
     * into the ViewModel, rebinds a categories screen if one is open, and shows the fragment with
     * an asynchronous commit.
     */
    private fun applyOrganizerState(extras: Bundle) {
        val fragment = findOrganizerFragment()
        if (fragment == null) return
        val vm = ViewModelProvider(fragment, ViewModelFactoryProvider.getFactory()).get(LandscapeOrganizerViewModel::class.java)
        val options = ArgumentMap(BundleConverter.toMap(extras))
        val params = LandscapeOrganizerViewModel.createParams(options)
        vm.updateParams(params)
        val categories = findCategoriesFragment()
        if (categories != null) {
            bindCategoriesModel()
        }
        mainFragment.childFragmentManager.beginTransaction().show(fragment).commit()
    }

    /**
     * The categories ViewModel comes from the default factory, scoped to the categories fragment,
     * while the organizer's comes from ViewModelFactoryProvider; the method returns early when no
     * categories fragment is open.
     */
    private fun bindCategoriesModel() {
        val categories = findCategoriesFragment()
        if (categories == null) return
        val categoriesVm = ViewModelProvider(categories).get(
            CategoriesViewModel::class.java
        )

        val organizer = findOrganizerFragment()
        checkNotNull(organizer)
        val organizerVm = ViewModelProvider(organizer, ViewModelFactoryProvider.getFactory()).get(LandscapeOrganizerViewModel::class.java)

        // A rebind replaces the listeners of the earlier bind, so each event is handled once.
        listOf(categoriesVm.onItems, categoriesVm.onItemUpdate, categoriesVm.onItemOpen, categoriesVm.onItemId, categoriesVm.onItemAction).forEach { it.removeAll() }
        categoriesVm.onItems.add { e ->
            @Suppress("UNCHECKED_CAST")
            organizerVm.handleItems(e as List<LandscapeCategoryItem>)
        }

        categoriesVm.onItemUpdate.add { e ->
            organizerVm.handleItemUpdate(e as LandscapeCategoryItem)
        }

        // Item opens go through openCategoryItem, which looks the organizer fragment up again
        // instead of using organizerVm.
        categoriesVm.onItemOpen.subscribeListener(Listeners.create { e ->
            openCategoryItem(e as LandscapeCategoryItem)
        })

        categoriesVm.onItemId.subscribe { id ->
            organizerVm.handleItemId(id as String)
        }

        categoriesVm.onItemAction.add { e ->
            organizerVm.handleItemAction(e as LandscapeCategoryItem)
        }
    }

    /**
     * Drops only the more-click, before-open and after-close listeners; the attach and detach
     * listeners stay on the fragment.
     */
    private fun unbindListeners() {
        val fragment = findOrganizerFragment()
        if (fragment == null) return

        val vm = ViewModelProvider(fragment, ViewModelFactoryProvider.getFactory()).get(LandscapeOrganizerViewModel::class.java)
        vm.moreClickSignal().removeAll()
        fragment.beforeActivityOpenSignal.remove(beforeOpenListener)
        fragment.afterActivityClosedSignal.remove(afterCloseListener)
    }

    private fun getHostActivity(): Activity {
        return mainFragment.requireActivity()
    }

    /**
     * The nullable cast returns null when the nested container holds no fragment.
     */
    private fun findCategoriesFragment(): CategoriesFragment? {
        val fragment = findOrganizerFragment() ?: return null
        return fragment.childFragmentManager.findFragmentById(R.id.landscape_categories_fragment) as CategoriesFragment?
    }

    private fun getHostFragment(): MainFragment {
        return mainFragment
    }

    private fun findOrganizerFragment(): LandscapeOrganizerFragment? {
        return getHostFragment().childFragmentManager.findFragmentById(R.id.landscape_organizer_container) as LandscapeOrganizerFragment?
    }

    fun getMainFragment(): MainFragment {
        return mainFragment
    }

    /**
     * An organizer that is already visible isn't shown again: its menu is restored, and its
     * ViewModel is reopened with params from the extras, or from an empty bundle when they are
     * null.
     */
    fun openLandscapeOrganizer(extras: Bundle?, callback: ((LandscapeOrganizerResult) -> Unit)?) {
        Breadcrumbs.add("LandscapeOrganizerController", "openLandscapeOrganizer")
        val existingFragment = findOrganizerFragment()
        if (existingFragment != null && !existingFragment.isHidden) {
            existingFragment.setMenuVisibility(true)
            p("LandscapeOrganizerController", "openLandscapeOrganizer: skipping. Already opened!")
            val vm = ViewModelProvider(existingFragment, ViewModelFactoryProvider.getFactory()).get(LandscapeOrganizerViewModel::class.java)
            val optionsExtras = extras ?: Bundle.EMPTY
            val options = ArgumentMap(BundleConverter.toMap(optionsExtras))
            val params = LandscapeOrganizerViewModel.createParams(options)
            vm.reopen(params)
            return
        }
        onResultCallback = callback
        Analytics.logEvent("open_landscape_organizer", null)
        // The current landscape of the home location is seeded as "selectedLandscapeId"; putAll
        // runs after it, so a value the caller gives for that key wins.
        val homeId = AppComponent.model.locationManager.homeId
        val currentLandscapeId = YoModel.landscapeManager.findLandscapeIdForLocationId(homeId)
        val fragmentExtras = Bundle()
        fragmentExtras.putString("selectedLandscapeId", currentLandscapeId)
        if (extras != null) {
            fragmentExtras.putAll(extras)
        }
        p("openLandscapeOrganizer(), before native-window open")
        // Rendering stops before the organizer is shown; applyResult, or a back press that closes
        // the organizer, turns it on again.
        getHostFragment().onBeforeNativeWindowOpen2()
        showOrganizer(fragmentExtras)
    }

    /**
     * Returns false when no organizer is visible. Back first closes a nested categories screen,
     * then goes to the organizer's own handling; only when neither consumes it is the organizer
     * hidden, with rendering turned on first.
     */
    fun onBackPressed(): Boolean {
        val organizerFragment = findOrganizerFragment()
        if (organizerFragment == null) return false

        if (!organizerFragment.isVisible) {
            return false
        }

        val categoriesFragment = findCategoriesFragment()
        if (categoriesFragment != null) {
            findOrganizerFragment()?.setMenuVisibility(true)
            organizerFragment
                .childFragmentManager
                .beginTransaction()
                .remove(categoriesFragment)
                .commitNow()
            return true
        }
        if (organizerFragment.handleBackPressed()) return true


        getHostFragment().onAfterNativePopupClosed2()
        hideOrganizer()
        return false
    }

    /**
     * Shows the organizer that onRestoreState hid; the empty bundle yields params built from an
     * empty map.
     */
    fun restorePending() {
        if (pendingOpen) {
            applyOrganizerState(Bundle())
            pendingOpen = false
        }
    }

    /**
     * The restored fragment's ViewModel gets its handlers bound to this controller. A restored
     * organizer that is visible is hidden at once and marked pending, so restorePending shows it
     * only after the window starts.
     */
    fun onRestoreState() {
        val fragment = findOrganizerFragment()
        if (fragment != null) {
            bindOrganizerViewModel(fragment)
            if (!fragment.isHidden) {
                if (MpLogger.rd) {
                    Toast.makeText(getHostActivity(), "Landscape organizer restored and visible", Toast.LENGTH_LONG).show()
                }
                val fm = getHostFragment().childFragmentManager
                fm.beginTransaction().hide(fragment).commitNow()
                pendingOpen = true
            }
        }
        if (findCategoriesFragment() != null) {
            bindCategoriesModel()
        }
    }

    /**
     * Also runs from the ViewModel's remove handler. commitNowAllowingStateLoss removes the
     * fragment at once and is allowed even after the state has been saved.
     */
    fun removeOrganizer() {
        p("LandscapeOrganizerController", "removeLandscapeOrganizer")
        if (findOrganizerFragment() == null) return
        unbindListeners()
        val transaction = getHostFragment().childFragmentManager.beginTransaction()
        val fragment = findOrganizerFragment()
        checkNotNull(fragment)
        transaction.remove(fragment).commitNowAllowingStateLoss()
    }

    companion object {
        private const val ARG_CATEGORY_ITEM = "categoryItem"
    }
}
