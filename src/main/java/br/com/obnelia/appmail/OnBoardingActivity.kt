/*
 * Runs a four-page tutorial in a ViewPager and tells an animation controller about each page
 * selection. It ends by storing the onboarding-finished preference and opening BoxActivity. Next
 * moves forward one page or finishes on the last page, skip finishes from any page, and back moves
 * one page back or closes. Storage permission is requested at most once by Next on page 0 and at
 * most once by selecting page 1. When a permission result arrives after either request, the pager
 * moves one page forward.
 */
package br.com.obnelia.appmail

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import androidx.activity.addCallback
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager.widget.ViewPager
import app.di.DiContainer
import app.mail.analytics.AnalyticsParams
import app.mail.analytics.Screen
import app.mail.onboarding.OnBoardingAnimationController
import app.mail.support.PermissionType
import app.mail.support.hasPermissions
import app.mail.support.requestPermissions
import app.prefs.PreferenceKey
import app.ui.binding.TabbedPagerBinding

class OnBoardingActivity : FragmentActivity(), ViewPager.OnPageChangeListener {

    private lateinit var onBoardingAnimationController: OnBoardingAnimationController
    private lateinit var binding: TabbedPagerBinding
    private var pageOneReached = false
    private var storagePermissionRequestedOnPage = false
    private var storagePermissionRequestedOnNext = false
    /**
     * -1 means no page has been selected yet; onPageSelected then stores a 1-based page number
     * that is used in tracking labels.
     */
    private var currentPage = -1
    private fun navigateToBox() {
        startActivity(Intent(this, BoxActivity::class.java))
        finish()
    }

    private fun onNextClicked() {
        // advancePage returns false only when the pager is on index 3, so Next on the last page
        // counts as finishing.
        if (!advancePage()) {
            trackFinish()
            finishOnboarding()
        }
    }

    private fun finishOnboarding() {
        // The flag is written before navigateToBox finishes this activity, so it is stored
        // whichever way onboarding ends.
        AppMail.preferences.setBoolean(PreferenceKey.ONBOARDING_FINISH, true)
        navigateToBox()
    }

    private fun canGoNext(): Boolean {
        // Index 3 is the last of the four pages the adapter receives in onCreate; this check and
        // that count must change together.
        return binding.pager.currentItem != 3
    }

    private fun canGoBack(): Boolean {
        return binding.pager.currentItem != 0
    }

    private fun trackFinish() {
        AppMail.metrics.trackEvent(
            Screen.TUTORIAL,
            "concluir"
        )
    }

    private fun trackPageChange(newPage: Int) {
        AppMail.metrics.trackEvent(
            Screen.TUTORIAL,
            "pagina_de_" + currentPage + "_para_" + newPage
        )
    }

    private fun advancePage(): Boolean {
        if (canGoNext()) {
            // The tab strip and the pager both get the same new index, one past the current item.
            binding.tabs.verticalScrollbarPosition = binding.pager.currentItem + 1
            binding.pager.currentItem = binding.pager.currentItem + 1
            return true
        }
        return false
    }

    private fun goToPreviousPage(): Boolean {
        if (canGoBack()) {
            binding.tabs.verticalScrollbarPosition = binding.pager.currentItem - 1
            binding.pager.currentItem = binding.pager.currentItem - 1
            return true
        }
        return false
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
    override fun onPageSelected(position: Int) {
        // The pager's current item decides the label: indices 0 to 2 show next, and index 3 shows
        // ok.
        if (canGoNext()) {
            binding.secondaryButton.text = getString(R.string.menu_next)
        } else {
            binding.secondaryButton.text = getString(R.string.ok)
        }

        var canUpdate = true
        val permissionType: PermissionType = PermissionType.READ_WRITE_EXTERNAL_STORAGE
        // Page 1 triggers the request only if neither flag is raised and permission is still
        // missing. canUpdate false tells the animation controller that this selection is waiting
        // on the permission dialog.
        if (position == 1 &&
            !storagePermissionRequestedOnNext &&
            !storagePermissionRequestedOnPage &&
            !hasPermissions(permissionType)
        ) {
            requestPermissions(permissionType)
            storagePermissionRequestedOnPage = true
            canUpdate = false
        } else {
            // Makes sure the page is instantiated; its type does not change the animation
            val isFragmentPage = binding.pager.adapter?.instantiateItem(binding.pager, position) is Fragment
            canUpdate = true
        }

        // The first selection only records the page, without tracking a change
        var newPage = 1
        // Example: the posted call for position 0 finds currentPage at -1 and stores 1 with no
        // event. A later selection of index 2 logs a change from 1 to 3.
        if (currentPage >= 0) {
            newPage = position + 1
            trackPageChange(newPage)
        }
        currentPage = newPage

        onBoardingAnimationController.updatePage(position, canUpdate)
    }

    override fun onPageScrollStateChanged(state: Int) {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = TabbedPagerBinding.inflate(layoutInflater)
        setContentView(binding.root)

        onBoardingAnimationController = OnBoardingAnimationController(binding.animation)

        // The page count 4 matches the last index 3 that canGoNext and onPageSelected treat as the
        // final page.
        val adapter = HelpPagerAdapter(supportFragmentManager, 4)
        binding.pager.addOnPageChangeListener(this)
        binding.pager.adapter = adapter

        // ViewPager does not report its initial item as a selection, so page 0 is selected by hand
        // once the view's message queue runs.
        binding.pager.post { onPageSelected(0) }
        binding.tabs.setupWithViewPager(binding.pager, true)

        binding.primaryButton.setOnClickListener {
            // The label uses a 1-based page number, so skipping from index 2 logs
            // "pular_da_pagina_3".
            AppMail.metrics.trackEvent(Screen.TUTORIAL, "pular_da_pagina_" + (binding.pager.currentItem + 1))
            finishOnboarding()
        }
        binding.secondaryButton.setOnClickListener {
            val pageIndex = binding.pager.currentItem
            if (pageIndex == 0) {
                // On page 0, Next asks for permission instead of advancing. The return prevents a
                // second advance, because onRequestPermissionsResult moves the pager once the
                // dialog is answered.
                if (!hasPermissions(PermissionType.READ_WRITE_EXTERNAL_STORAGE)) {
                    requestPermissions(PermissionType.READ_WRITE_EXTERNAL_STORAGE
                    )
                    storagePermissionRequestedOnNext = true
                    return@setOnClickListener
                }
            } else if (pageIndex == 1) {
                pageOneReached = true
            }
            onNextClicked()
        }
        onBackPressedDispatcher.addCallback {
            // Back steps through pages in reverse and closes the activity only from page 0.
            if (!goToPreviousPage()) {
                finish()
            }
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // The pager advances on any answer, granted or denied. Once raised, the flags stay set, so
        // each later result here also moves one page forward.
        if (storagePermissionRequestedOnPage || storagePermissionRequestedOnNext) {
            binding.pager.currentItem = binding.pager.currentItem + 1
        }
        onBoardingAnimationController.refresh()
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        // After a restore, a Handler taken from DiContainer waits 300 ms, then rebuilds the
        // animation controller around the same view and returns the pager to index 0.
        DiContainer.scopeOf(this).get<Handler>(Handler::class, null, null).postDelayed(
            {
                val animation = binding.animation
                onBoardingAnimationController = OnBoardingAnimationController(animation)
                binding.pager.currentItem = 0
            },
            300
        )
    }

    override fun onResume() {
        super.onResume()
        AppMail.metrics.trackScreen(
            Screen.TUTORIAL, AnalyticsParams.buildScreenParams("tutorial")
        )
    }

    companion object
}
