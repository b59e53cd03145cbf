/*
 * Checks under Robolectric that each FontLoader style has its file in the fonts/ asset folder and
 * yields a typeface, that loading a style twice returns the same instance, and that the bold and
 * light text views carry their style's typeface.
 */
package br.com.obnelia.appmail.custom.fonts

import android.content.Context
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** Every font the text views ask for is in the app's assets, and each is read once. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class FontLoaderTest {
    /**
     * The application Robolectric builds serves the app's own assets, so a font file missing from
     * them fails here.
     */
    private val context: Context = RuntimeEnvironment.getApplication()

    @Test
    fun everyStyleHasItsFontInTheAssets() {
        // Every enum entry is covered, so a style added without its file fails: assets.open throws
        // when the file is absent.
        for (style in FontLoader.FontStyle.entries) {
            context.assets.open("fonts/" + style.fileName).use { assertNotNull(it.read()) }
            assertNotNull(FontLoader.loadTypeface(context, style))
        }
    }

    @Test
    fun aStyleIsLoadedOnceAndShared() {
        // assertSame compares identity, so a loader that builds a new Typeface on every call fails
        // even if the two are equal.
        assertSame(FontLoader.loadTypeface(context, FontLoader.FontStyle.BOLD),
            FontLoader.loadTypeface(context, FontLoader.FontStyle.BOLD))
    }

    @Test
    fun theTextViewsTakeTheirStylesFont() {
        // The views are built with null attributes, as from code; identity with the loader's
        // instance shows they take the shared typeface.
        assertSame(FontLoader.loadTypeface(context, FontLoader.FontStyle.BOLD), UOTextBold(context, null).typeface)
        assertSame(FontLoader.loadTypeface(context, FontLoader.FontStyle.LIGHT), UOTextLight(context, null).typeface)
    }
}
