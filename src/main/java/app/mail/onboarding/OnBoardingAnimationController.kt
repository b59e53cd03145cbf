/*
 * Stores the page and, when allowed or on refresh, sets Lottie progress to page/3: page 0 gives 0,
 * page 2 gives 0.67, and page 3 reaches the end.
 */
package app.mail.onboarding

import com.airbnb.lottie.LottieAnimationView

/** Moves the onboarding animation to the part of the page shown. */
class OnBoardingAnimationController(private val animation: LottieAnimationView) {
    private var page = 0

    fun updatePage(position: Int, canUpdate: Boolean) {
        page = position
        if (canUpdate) refresh()
    }

    fun refresh() {
        animation.progress = page / (PAGE_COUNT - 1f)
    }

    private companion object {
        const val PAGE_COUNT = 4
    }
}
