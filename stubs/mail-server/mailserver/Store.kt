// Stand-in for the mail backend (test side), written from what the app sends and parses: the in-memory state and its seed.
package mailserver

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.io.File
import java.text.SimpleDateFormat
import java.util.Base64
import java.util.Date
import java.util.Locale
import java.util.TimeZone

class Person(val email: String, var name: String?)

class Attachment(val cid: String?, val filename: String, val mediaType: String, val data: ByteArray)

class Invite(
    val uid: String, val organizer: Person, val location: String, val created: String,
    val start: String, val end: String, val attendees: List<Person>, val summary: String,
    val description: String, val method: String
)

class Mail(
    val uid: Int,
    var folder: String,
    val sender: Person,
    val to: List<Person>,
    val cc: List<Person>,
    val bcc: List<Person>,
    val subject: String,
    val body: String,
    val mimeType: String,
    val date: String,
    var read: Boolean,
    var starred: Boolean = false,
    var answered: Boolean = false,
    var forwarded: Boolean = false,
    val hasPriority: Boolean = false,
    val attachments: List<Attachment> = emptyList(),
    val calendar: Invite? = null
) {
    val snippet: String get() = body.replace(Regex("<[^>]*>"), " ").replace(Regex("\\s+"), " ").trim().take(100)
}

class Folder(var name: String, val type: String)

class Rule(val frequency: String, val frequencyValues: List<Int>, val end: String?, val excludedDates: List<String>)

class Event(
    val uid: String, val calendar: String, val name: String, val start: String, val end: String,
    val allDay: Boolean, val description: String, val attendees: List<Person>, val rrule: Rule?,
    val organizer: String?, val reminder: String?, val color: String?, val location: String?
)

class CalendarConfig(var viewFormat: String, var alarmEnabled: Boolean, var alarmTime: Int, var eventLength: Int, var timezone: String)

class Filter(val filterId: String, var name: String, var fieldMatch: String, var textMatch: String, var folderName: String, var matchType: String)

class DriveFolder(val id: Int, val name: String, val parent: Int?)

class DriveFile(
    val id: Long, val name: String, val contentType: String, val folder: Int?, var status: String?,
    var acceptAt: String?, val data: ByteArray
)

class Account(
    val email: String,
    val password: String,
    var displayName: String,
    val internalEmail: String,
    val sess: String,
    val accessCode: String,
    val uolId: String,
    var signature: String,
    val quotaTotal: Long,
    val mailboxStatus: String = "ok",
    val authorized: Boolean = true
) {
    val folders = mutableListOf<Folder>()
    val mails = mutableListOf<Mail>()
    val contacts = mutableListOf<Person>()
    val pushTokens = mutableSetOf<String>()
    var calendarConfig = CalendarConfig("W", true, 15, 60, "America/Sao_Paulo")
    val calendars = mutableListOf<String>()
    val events = mutableListOf<Event>()
    val filters = mutableListOf<Filter>()
    var driveFolders: MutableList<DriveFolder>? = null
    var driveFiles: MutableList<DriveFile>? = null
    /** The notice of a debt on the account (user_info debt_alert: title, message, actions); has_debts while set. */
    var debtAlert: JsonObject? = null
    var nextUid = 1
    var nextId = 1

    fun folder(name: String?): Folder? = folders.firstOrNull { it.name == name }
    fun folderOfType(type: String): Folder = folders.first { it.type == type }
    fun mailsIn(folder: String): List<Mail> = mails.filter { it.folder == folder }
    fun mail(folder: String, uid: Int): Mail? = mails.firstOrNull { it.folder == folder && it.uid == uid }
    fun mail(uid: Int): Mail? = mails.firstOrNull { it.uid == uid }
}

/** The server's whole state: accounts by email, sessions by token, the publisher hub document. */
class Store(seed: JsonObject) {
    val accounts = linkedMapOf<String, Account>()
    val sessions = mutableMapOf<String, String>()
    val publisherHub: JsonObject = seed.getAsJsonObject("publisher_hub") ?: JsonObject()

    init {
        for (a in seed.getAsJsonArray("accounts")) load(a.asJsonObject)
    }

    fun account(email: String?): Account? =
        email?.let { e -> accounts[e.lowercase()] ?: accounts.values.firstOrNull { it.internalEmail.equals(e, true) } }

    fun newToken(account: Account): String {
        val token = "tok-" + java.util.UUID.randomUUID()
        sessions[token] = account.email
        return token
    }

    private fun load(o: JsonObject) {
        val a = Account(
            email = o.str("email")!!.lowercase(),
            password = o.str("password")!!,
            displayName = o.str("display_name") ?: "",
            internalEmail = o.str("internal_email") ?: o.str("email")!!,
            sess = o.str("sess") ?: "",
            accessCode = o.str("access_code") ?: "",
            uolId = o.str("uol_id") ?: "",
            signature = o.str("signature") ?: "",
            quotaTotal = o.get("quota_total")?.asLong ?: 1073741824L,
            mailboxStatus = o.str("mailbox_status") ?: "ok",
            authorized = o.bool("authorized") ?: true
        )
        accounts[a.email] = a
        for (f in o.arr("folders")) a.folders.add(Folder(f.asJsonObject.str("name")!!, f.asJsonObject.str("type")!!))
        for (m in o.arr("mails")) {
            val j = m.asJsonObject
            val uid = a.nextUid++
            a.mails.add(
                Mail(
                    uid = uid,
                    folder = j.str("folder")!!,
                    sender = person(j.getAsJsonObject("from")),
                    to = j.arr("to").map { person(it.asJsonObject) },
                    cc = j.arr("cc").map { person(it.asJsonObject) },
                    bcc = emptyList(),
                    subject = j.str("subject") ?: "",
                    body = j.str("body") ?: "",
                    mimeType = j.str("mime_type") ?: "text/plain",
                    date = j.str("date")!!,
                    read = j.get("read")?.asBoolean ?: false,
                    starred = j.get("starred")?.asBoolean ?: false,
                    hasPriority = j.get("has_priority")?.asBoolean ?: false,
                    attachments = j.arr("attachments").map {
                        val t = it.asJsonObject
                        Attachment(t.str("cid"), t.str("filename")!!, t.str("media_type")!!, (t.str("text") ?: "").toByteArray())
                    },
                    calendar = j.getAsJsonObject("calendar")?.let { c ->
                        Invite(
                            c.str("uid")!!, person(c.getAsJsonObject("organizer")), c.str("location") ?: "",
                            c.str("created")!!, c.str("start")!!, c.str("end")!!,
                            c.arr("attendees").map { person(it.asJsonObject) }, c.str("summary") ?: "",
                            c.str("description") ?: "", c.str("method") ?: "REQUEST"
                        )
                    }
                )
            )
        }
        for (c in o.arr("contacts")) a.contacts.add(person(c.asJsonObject))
        o.getAsJsonObject("calendar")?.let { cal ->
            cal.getAsJsonObject("config")?.let {
                a.calendarConfig = CalendarConfig(
                    it.str("viewFormat")!!, it.get("alarmEnabled").asBoolean, it.get("alarmTime").asInt,
                    it.get("eventLength").asInt, it.str("timezone")!!
                )
            }
            cal.arr("calendars").forEach { a.calendars.add(it.asString) }
            cal.arr("events").forEach { a.events.add(eventOf(it.asJsonObject, a.calendars.firstOrNull() ?: a.email, it.asJsonObject.str("uid")!!)) }
        }
        for (f in o.arr("filters")) {
            val j = f.asJsonObject
            a.filters.add(Filter(j.str("filterId")!!, j.str("name")!!, j.str("fieldMatch")!!, j.str("textMatch")!!, j.str("folderName")!!, j.str("matchType")!!))
        }
        o.getAsJsonObject("drive")?.let { d ->
            a.driveFolders = d.arr("folders").map {
                val j = it.asJsonObject
                DriveFolder(j.get("id").asInt, j.str("name")!!, j.get("parent")?.takeUnless { p -> p.isJsonNull }?.asInt)
            }.toMutableList()
            a.driveFiles = d.arr("files").map {
                val j = it.asJsonObject
                DriveFile(
                    j.get("id").asLong, j.str("name")!!, j.str("contentType")!!,
                    j.get("folder")?.takeUnless { p -> p.isJsonNull }?.asInt, j.str("status"), j.str("acceptAt"),
                    (j.str("text") ?: "").toByteArray()
                )
            }.toMutableList()
        }
    }

    companion object {
        fun load(): Store {
            val file = File("stubs/mail-server/seed.json")
            val text = if (file.exists()) file.readText()
            else Store::class.java.getResourceAsStream("/seed.json")?.bufferedReader()?.readText()
                ?: error("seed.json not found (run from the project root)")
            return Store(JsonParser.parseString(text).asJsonObject)
        }

        fun person(o: JsonObject): Person = Person(o.str("email")!!.lowercase(), o.str("name"))

        /** An event from the app's CreateOrEditEvent body, or from the seed (same field names). */
        fun eventOf(o: JsonObject, defaultCalendar: String, uid: String): Event = Event(
            uid = uid,
            calendar = o.str("calendar") ?: defaultCalendar,
            name = o.str("name") ?: "",
            start = o.str("start")!!,
            end = o.str("end")!!,
            allDay = o.get("allDay")?.asBoolean ?: false,
            description = o.str("description") ?: "",
            attendees = o.arr("attendees").map { person(it.asJsonObject) },
            rrule = o.getAsJsonObject("rrule")?.let { r ->
                Rule(
                    r.str("frequency")!!, r.arr("frequencyValues").map { it.asInt },
                    r.str("end")?.takeIf { it.isNotBlank() }, r.arr("excludedDates").map { it.asString }
                )
            },
            organizer = o.str("organizer"),
            reminder = o.str("reminder"),
            color = o.str("color"),
            location = o.str("location")
        )

        /** Dates the app reads: fourteen digits, yyyyMMddHHmmss, in UTC. */
        fun now(): String = SimpleDateFormat("yyyyMMddHHmmss", Locale.ROOT)
            .apply { timeZone = TimeZone.getTimeZone("UTC") }.format(Date())

        fun b64(text: String): String = Base64.getEncoder().encodeToString(text.toByteArray())

        fun unb64(text: String?): String? = text?.let {
            try {
                String(Base64.getDecoder().decode(it.trim()))
            } catch (e: IllegalArgumentException) {
                it
            }
        }
    }
}

fun JsonObject.str(name: String): String? = get(name)?.takeUnless { it.isJsonNull }?.asString

fun JsonObject.arr(name: String): JsonArray = get(name)?.takeIf { it.isJsonArray }?.asJsonArray ?: JsonArray()

fun JsonObject.bool(name: String): Boolean? = get(name)?.takeUnless { it.isJsonNull }?.asBoolean

fun JsonObject.int(name: String): Int? = get(name)?.takeUnless { it.isJsonNull }?.asInt

fun jsonOf(vararg pairs: Pair<String, Any?>): JsonObject = JsonObject().apply {
    for ((k, v) in pairs) if (v != null) add(k, toJson(v))
}

fun toJson(v: Any?): JsonElement = when (v) {
    null -> com.google.gson.JsonNull.INSTANCE
    is JsonElement -> v
    is String -> com.google.gson.JsonPrimitive(v)
    is Number -> com.google.gson.JsonPrimitive(v)
    is Boolean -> com.google.gson.JsonPrimitive(v)
    is Iterable<*> -> JsonArray().apply { v.forEach { add(toJson(it)) } }
    else -> error("not a JSON value: $v")
}
