/*
 * Checks that finishing onboarding opens the mailbox, then starts the launcher activity to check
 * that it also leads to the mailbox. Setup starts the mail server and registers an account
 * straight through AccountManager, with a token the server's store issues, then grants the storage
 * and media permissions. The test drives the onboarding pages and checks that no activity is
 * started before the final OK. The launcher start is then polled, because its next activity is
 * only chosen after main-looper work.
 */
package br.com.obnelia.appmail

import android.Manifest
import android.content.Intent
import app.account.AccountManager
import app.prefs.PreferenceKey
import mailserver.MailServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import testsupport.AppServer
import testsupport.Screens
import java.util.concurrent.TimeUnit

/** Onboarding: the labelled Next through the pages, then OK on the last page opens the mailbox; the next start goes straight to the mailbox. */
@RunWith(RobolectricTestRunner::class)
class OnBoardingFinishTest {
    /**
     * Nullable, and tearDown is given it as it stands.
     */
    private var server: MailServer? = null

    @Before fun setUp() {
        app.mail.download.HostKeyStore.install()
        server = AppServer.start()
        val store = server!!.store
        val account = store.account("ana@mail.example")!!
        // Registers the account without subscribing token registration, with a token issued by the
        // server's store.
        AccountManager.addAccount(account.email, store.newToken(account), subscribeTokenRegistration = false)
        AccountManager.setCurrentEmail(account.email)
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO)
    }

    @After fun tearDown() = AppServer.stop(server)

    @Test fun okOnTheLastPageOpensTheMailboxAndOnboardingIsNotShownAgain() {
        val app = RuntimeEnvironment.getApplication()
        val activity = Robolectric.buildActivity(OnBoardingActivity::class.java, Intent(app, OnBoardingActivity::class.java)).setup().get()
        ShadowLooper.idleMainLooper()
        val buttons = Screens.all(activity.window.decorView, android.widget.Button::class.java)
        // The first page offers skip as well as the Next button.
        assertTrue(buttons.any { it.text.toString() == activity.getString(R.string.onboarding_skip) })
        val next = buttons.single { it.text.toString() == activity.getString(R.string.menu_next) }
        // Three clicks move from the first page to the last, where the same button now reads OK.
        repeat(3) { next.performClick(); ShadowLooper.idleMainLooper() }
        assertEquals(activity.getString(R.string.ok), next.text.toString())
        // Nothing is started while paging; only OK leaves onboarding.
        assertTrue(shadowOf(activity).nextStartedActivity == null)

        next.performClick()
        assertEquals(BoxActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertTrue(activity.isFinishing)
        // The stored ONBOARDING_FINISH flag makes the launcher skip onboarding on the next start.
        assertTrue(AppMail.preferences.getBoolean(PreferenceKey.ONBOARDING_FINISH, false))

        // The next start from the launcher skips onboarding.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        val splash = Robolectric.buildActivity(SplashActivity::class.java, Intent(Intent.ACTION_MAIN)
            .addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, SplashActivity::class.java)).setup().get()
        var started: Intent? = null
        // Up to 100 rounds, each advancing the looper 100 ms and sleeping 20 ms: about 10 s of
        // looper time and 2 s of real time.
        for (i in 0 until 100) {
            started = shadowOf(splash).nextStartedActivity
            if (started != null) break
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
            Thread.sleep(20)
        }
        assertEquals(BoxActivity::class.java.name, started?.component?.className)
    }
}
