// The app's start under Robolectric (the host's part and no more): starts the stand-in mail server, launches
// the manifest's launcher activity from its launcher intent, follows the activities it starts, prints the
// visible text of the screen it reaches and writes a PNG of it (native graphics) to target/launcher.png.
// Run: mvn -B -q test -Dtest=LauncherRun   (optional: -Dlauncher.email=ana@mail.example signs that account in first)
package launcher

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper
import testsupport.AppServer
import testsupport.HostNetwork
import java.io.File
import java.util.concurrent.TimeUnit

/**
 * With NATIVE graphics, draw() paints real pixels, so the PNG shows the screen rather than a blank
 * bitmap.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class LauncherRun {

    @Test
    fun start() {
        app.mail.download.HostKeyStore.install()
        val server = AppServer.start()
        // Called after the server starts, so work that needs a connection can run as soon as the
        // app launches.
        HostNetwork.connect() // a device on a working network
        try {
            val app = RuntimeEnvironment.getApplication()
            // A missing or blank property skips the sign-in, and the app starts with no account.
            System.getProperty("launcher.email")?.takeIf { it.isNotBlank() }?.let { email ->
                val account = server.store.account(email) ?: error("no account $email on the server")
                AppServer.signIn(server, account.email)
                shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS) // as answered at the prompt
            }
            // The launcher intent as the home screen sends it; the manifest names the activity.
            val launch = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
            // first() throws if the manifest declares no launcher activity. With several, the
            // first match is used.
            val info = app.packageManager.queryIntentActivities(launch, 0).first().activityInfo
            // The explicit class name makes the intent match what Robolectric builds below.
            launch.setClassName(info.packageName, info.name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

            // asSubclass throws ClassCastException if the named class is not an Activity.
            var activity: Activity = Robolectric.buildActivity(Class.forName(info.name).asSubclass(Activity::class.java), launch).setup().get()
            println("launched ${activity.javaClass.name}")
            // Follows at most 20 starts. return@repeat only ends the current round, so once
            // nothing more starts, the rest of the rounds just idle.
            repeat(20) {
                idle()
                // Checks the activity's started intents first, then the application's, for starts
                // made from the application context.
                val next = shadowOf(activity).nextStartedActivity ?: shadowOf(app).nextStartedActivity ?: return@repeat
                val cls = Class.forName(next.component!!.className).asSubclass(Activity::class.java)
                // Each started activity becomes the current one, so the screen read below is the
                // last one reached.
                activity = Robolectric.buildActivity(cls, next).setup().get()
                println("started ${cls.name}")
            }
            idle()
            val root = activity.window.decorView
            println("screen: ${activity.javaClass.name}")
            visibleTexts(root).forEach { println("  $it") }
            writePng(root, File("target/launcher.png"))
            println("png: target/launcher.png")
        } finally {
            AppServer.stop(server)
        }
    }

    /**
     * 30 rounds advance the main looper by 3 seconds in all, with 300 ms of real sleep for
     * background threads.
     */
    private fun idle() = repeat(30) { ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS); Thread.sleep(10) }

    private fun visibleTexts(v: View): List<String> = when {
        // Hidden or gone views drop their whole subtree.
        v.visibility != View.VISIBLE -> emptyList()
        v is ViewGroup -> (0 until v.childCount).flatMap { visibleTexts(v.getChildAt(it)) }
        // Both the text and the hint are listed, and blank ones are left out, so empty fields show
        // their hints.
        v is TextView -> listOf(v.text?.toString().orEmpty(), v.hint?.toString().orEmpty()).filter { it.isNotBlank() }
        else -> emptyList()
    }

    private fun writePng(root: View, file: File) {
        val w = 1080; val h = 1920
        // EXACTLY specs force the root to 1080×1920 whatever its own layout asks.
        root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, w, h)
        val bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        // Creates target/ if needed, so the write doesn't fail on a clean checkout.
        file.parentFile?.mkdirs()
        // PNG is lossless, so the quality argument has no effect on the output.
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
