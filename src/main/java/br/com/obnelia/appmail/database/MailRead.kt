/*
 * A read mail is keyed by account email, folder and uid, and its content is stored through
 * MailDocumentManager in a file named by the uid, with jsonMailCompress kept as gzip JSON
 * fallback. The secondary constructor writes that file, leaves the bytes empty and stamps
 * dateTimeMillis with the current time.
 */
package br.com.obnelia.appmail.database

import app.calendar.util.gunzip
import app.mail.log.Logger
import app.performance.PerformanceTracer

import br.com.obnelia.appmail.model.Mail

import com.google.firebase.perf.metrics.Trace
import com.google.gson.Gson

import java.util.GregorianCalendar

class MailRead(
        val email: String,
        val folder: String,
        val uid: Int,
        val jsonMailCompress: ByteArray,
        var dateTimeMillis: Long,
        val pathMail: String) {

    constructor(email: String, folder: String, uid: Int, mail: Mail) : this(
        email = email,
        folder = folder,
        uid = uid,
        jsonMailCompress = byteArrayOf(),
        dateTimeMillis = GregorianCalendar().timeInMillis,
        pathMail = MailDocumentManager.instance.createMail(email, folder, uid.toLong(), mail)
    ) {
        val trace = PerformanceTracer.startTrace("MailRead::constructor")
        trace.stop()
    }

    private fun getMailOld(): Mail? = try {
        val json = this.jsonMailCompress.gunzip()

        Gson().fromJson(json, Mail::class.java)
    } catch (ex: Exception) {
        Logger.instance.error("MAIL_READ", "not convert json to object", ex)
        null
    }

    val mail: Mail? get() {
        val trace: Trace = PerformanceTracer.startTrace("MailRead::getMail")
        // The compressed bytes are parsed only when the file gives no mail, and the trace covers
        // both reads.
        val mail = MailDocumentManager.instance.getMail(pathMail) ?: getMailOld()
        trace.stop()
        return mail
    }

    fun removeMailFromFiles() {
        MailDocumentManager.instance.removeMail(pathMail)
    }

}
