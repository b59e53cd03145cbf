// The rules of bank and collection barcodes (check digits, due date, amount), and a page
// image holding an ITF barcode read by BarcodeReaderTask into a stored AttachmentBarcode.
package app.barcode

import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import app.invoice.pdf.AttachmentDownloader
import app.invoice.pdf.PdfConverterMediator
import br.com.obnelia.appmail.AppMail
import br.com.obnelia.appmail.model.Attachment
import br.com.obnelia.appmail.model.Folder
import br.com.obnelia.appmail.model.MailPreview
import br.com.obnelia.appmail.model.Person
import com.google.zxing.BarcodeFormat
import com.google.zxing.oned.ITFWriter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper
import java.io.File
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.GregorianCalendar
import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 * Native graphics make Bitmap pixels and PNG encoding real, which the image test needs.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class InvoiceBarcodeTest {
    private val uri = Uri.parse("file:///invoice-page.png")
    /**
     * Locale.ROOT keeps the day text free of locale-specific digits, and formatting only the date
     * means the time of day is ignored.
     */
    private val day = SimpleDateFormat("yyyy-MM-dd", Locale.ROOT)

    /** Bank 001, currency 9, the due factor of [due], R$ 123,45, and a free field; its check digit by the published rule. */
    private fun bankCode(due: Calendar): String {
        // Factor 1000 falls on this date and each later day adds one: a due date of 2025-03-04
        // gives 1010.
        val cycleStart = GregorianCalendar(2025, Calendar.FEBRUARY, 22)
        val factor = 1000 + TimeUnit.MILLISECONDS.toDays(due.timeInMillis - cycleStart.timeInMillis)
        // 43 digits: "0019", the four-digit factor, the amount in cents over ten digits, then the
        // free field.
        val body = "0019" + factor + "0000012345" + "0500940144816060680935031"
        var total = 0
        // Weights run 2 to 9 from the rightmost digit leftward and then start again at 2 on the
        // ninth digit from the right.
        body.reversed().forEachIndexed { i, c -> total += (c - '0') * (2 + i % 8) }
        // Results of 0, 10 or 11 become 1, so the digit is always 1 to 9: remainder 0 gives 11 and
        // remainder 1 gives 10, and both become 1.
        val dv = (11 - total % 11).let { if (it == 0 || it == 10 || it == 11) 1 else it }
        // The check digit goes in at index 4, which makes 44 digits.
        return body.substring(0, 4) + dv + body.substring(4)
    }

    /**
     * Measured from the run's current time, so the due date is always five days ahead whenever the
     * test runs.
     */
    private fun dueIn5Days() = GregorianCalendar().apply { add(Calendar.DAY_OF_YEAR, 5) }

    @Test
    fun aBankBarcodeIsCheckedAndGivesItsDueDateAmountAndDigitableLine() {
        val due = dueIn5Days()
        val code = bankCode(due)
        assertTrue(BankBarcode.isValid(code))
        // Adding one modulo 10 turns 9 into 0, so the changed digit always differs from the real
        // one.
        val wrongDigit = code.substring(0, 4) + ((code[4] - '0' + 1) % 10) + code.substring(5)
        assertFalse(BankBarcode.isValid(wrongDigit))
        // A 43-digit code, and then a letter placed in the amount digits, must both be rejected.
        assertFalse(BankBarcode.isValid(code.dropLast(1)))
        assertFalse(BankBarcode.isValid(code.replaceRange(10, 11, "x")))

        val barcode = BarcodeFactory.create("a1", code, uri) as BankBarcode
        // Only the day has to match, not the time.
        assertEquals(day.format(due.time), day.format(barcode.getDueDate()))
        assertEquals(123.45f, barcode.getAmount(), 0.001f)
        val row = barcode.toAttachmentBarcode()
        assertEquals(BarcodeType.BANK.value, row.type)
        // Fields of 9, 10 and 10 free-field digits with their modulo-10 digits, then the general digit, factor and amount.
        val line = row.barcodeDigitable!!
        assertEquals(47, line.length)
        // Bank and currency, then the first five digits of the free field, which are code indexes
        // 19 to 23.
        assertEquals(code.substring(0, 4) + code.substring(19, 24), line.substring(0, 9))
        // Index 32 comes after three fields of 9+1, 10+1 and 10+1 characters, that is 10 + 11 + 11
        // = 32.
        assertEquals(code[4], line[32])
        // The last 14 characters are the factor and the amount, code indexes 5 to 18.
        assertEquals(code.substring(5, 19), line.substring(33))
        // A wrong check digit makes the factory return UnprocessableBarcode rather than throw.
        assertTrue(BarcodeFactory.create("a2", wrongDigit, uri) is UnprocessableBarcode)
    }

    @Test
    fun aCollectionBarcodeIsRecognisedAndGetsItsBlockDigitsAndAmount() {
        // Value type 6: modulo 10 block digits; type 8: modulo 11.
        val mod10 = "82600000001234500010001202612201234567890123"
        val mod11 = "82830000001234500010001202612201234567890123"
        assertTrue(CollectionBarcode.isCollectionBarcode(mod10))
        assertFalse(BankBarcode.isValid(mod10))
        // A digit dropped, a leading 9 in place of 8, or a letter in the digits must each fail.
        assertFalse(CollectionBarcode.isCollectionBarcode(mod10.drop(1)))
        assertFalse(CollectionBarcode.isCollectionBarcode("9" + mod10.drop(1)))
        assertFalse(CollectionBarcode.isCollectionBarcode(mod10.replaceRange(20, 21, "a")))

        val collection = BarcodeFactory.create("c1", mod10, uri) as CollectionBarcode
        assertEquals(123.45f, collection.getAmount(), 0.001f)
        // 48 characters: four blocks of 11 digits, each followed by its block digit, for example
        // "82600000001" then 6.
        assertEquals("826000000016234500010009120261220129345678901231", collection.formatBarcode())
        assertEquals("828300000015234500010002120261220129345678901235",
            (BarcodeFactory.create("c2", mod11, uri) as CollectionBarcode).formatBarcode())
        // The due date is read off the page's text, which the text-recognition stand-in doesn't find.
        var row: br.com.obnelia.appmail.database.AttachmentBarcode? = null
        // The callback may arrive later, so the test polls for the row below.
        BarcodeFactory.create("c3", mod10, uri).loadModel { row = it }
        // At most 50 rounds of draining the main looper and sleeping 20 ms, about one second,
        // stopping once the row arrives.
        repeat(50) { if (row == null) { ShadowLooper.idleMainLooper(); Thread.sleep(20) } }
        // Without a due date read from the page, the row is stored with the UNPROCESSABLE type.
        assertEquals(BarcodeType.UNPROCESSABLE.value, row!!.type)
    }

    @Test
    fun aPageImageWithAnItfBarcodeIsReadAndStored() {
        val code = bankCode(dueIn5Days())
        // A 900 by 200 ITF pattern of the 44 digits; ITF encodes digits in pairs, so the even
        // length is required.
        val matrix = ITFWriter().encode(code, BarcodeFormat.ITF, 900, 200)
        // The bitmap is 40 pixels wider than the pattern and starts white, leaving a blank margin
        // on each side.
        val bitmap = Bitmap.createBitmap(matrix.width + 40, matrix.height, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.WHITE) }
        // The black bars are copied 20 pixels in from the left edge.
        for (x in 0 until matrix.width) for (y in 0 until matrix.height) if (matrix[x, y]) bitmap.setPixel(x + 20, y, Color.BLACK)
        val cache = RuntimeEnvironment.getApplication().cacheDir
        // Written as a full-quality PNG in the app's cache directory.
        val page = File(cache, "page-1.png").apply { outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) } }
        // Only a header line is written; the final assertion expects the flow to delete this file.
        val pdf = File(cache, "nota-fiscal.pdf").apply { writeText("%PDF-1.4") }

        val preview = MailPreview(1, Person("ofertas@loja.example"), emptyList(), "Sua nota fiscal", true, false, false, false, false,
            "20261201120000", false, false, "")
        // The last argument is the key under which the stored row is read back below.
        val request = AttachmentDownloader.DataRequest(Folder.folderInbox(), preview,
            Attachment(filename = "nota-fiscal.pdf", size = 8, mediaType = "application/pdf"), "INBOX-1-nota")
        // The PDF stage (UriConversionTask through the host's PdfRenderer) hands on its page images here.
        PdfConverterMediator().onConverted(listOf(Uri.fromFile(page)), PdfConverterMediator.ConversionItem(Uri.fromFile(pdf), request))

        // Up to 200 rounds of 20 ms, about four seconds, waiting for the row to exist.
        repeat(200) { if (AppMail.db.attachmentBarcodeDao().get("INBOX-1-nota") == null) { ShadowLooper.idleMainLooper(); Thread.sleep(20) } }
        val stored = AppMail.db.attachmentBarcodeDao().get("INBOX-1-nota")!!
        // The field holds the raw 44 digits read from the image, not a digitable line.
        assertEquals(code, stored.barcode)
        assertEquals(BarcodeType.BANK.value, stored.type)
        assertEquals(123.45f, stored.value!!, 0.001f)
        // Once the page is processed, the PDF file is gone.
        assertFalse(pdf.exists())
    }
}
