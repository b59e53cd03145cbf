// Stand-in for the mail backend (test side), written from what the app sends and parses: one handler per endpoint.
package mailserver

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import mailserver.Store.Companion.b64
import mailserver.Store.Companion.unb64

class Api(private val store: Store) {

    private val pageSize = 20
    private val systemTypes = listOf("inbox", "sent", "draft", "trash", "spam")
    private val reservedNames = listOf("inbox", "sent", "drafts", "trash", "spam", "outbox", "starred", "unread",
        "enviados", "rascunhos", "lixeira", "destacados")

    // ---------------------------------------------------------------- JSON the app parses

    private fun person(p: Person) = jsonOf("email" to p.email, "name" to p.name?.let { b64(it) })

    private fun preview(m: Mail) = jsonOf(
        "uid" to m.uid,
        "sender" to person(m.sender),
        "to" to m.to.map { person(it) },
        "subject" to b64(m.subject),
        "has_attachment" to m.attachments.isNotEmpty(),
        "has_calendar" to (m.calendar != null),
        "has_priority" to m.hasPriority,
        "starred" to m.starred,
        "read" to m.read,
        "answered" to m.answered,
        "forwarded" to m.forwarded,
        "date" to m.date.toLong(),
        "snippet" to m.snippet
    )

    private fun detailOf(m: Mail) = preview(m).apply {
        add("body", toJson(b64(m.body)))
        add("mime_type", toJson(m.mimeType))
        add("cc", toJson(m.cc.map { person(it) }))
        add("bcc", toJson(m.bcc.map { person(it) }))
        add("attachments", toJson(m.attachments.map {
            jsonOf("cid" to it.cid, "filename" to it.filename, "size" to it.data.size, "media_type" to it.mediaType)
        }))
        m.calendar?.let { c ->
            add("calendar", jsonOf(
                "uid" to c.uid, "organizer" to person(c.organizer), "location" to c.location,
                "created" to c.created, "start" to c.start, "end" to c.end,
                "attendees" to c.attendees.map { person(it) }, "summary" to c.summary,
                "description" to c.description, "method" to c.method
            ))
        }
    }

    private fun empty() = JsonObject()

    // ---------------------------------------------------------------- user

    fun login(c: Call): JsonElement {
        val account = store.account(c.param("email"))
        if (account == null || unb64(c.param("password")) != account.password) throw ApiError("INVALID_USER_OR_PASSWORD", "Usuário ou senha inválidos")
        checkAuthorized(account)
        return jsonOf("token" to jsonOf("code" to store.newToken(account)))
    }

    fun loginV3(c: Call): JsonElement {
        val sess = c.headers["x-sess"]
        val account = store.accounts.values.firstOrNull { it.sess.isNotEmpty() && it.sess == sess }
            ?: throw ApiError("NOT_AUTHORIZED", "Sessão não autorizada")
        checkAuthorized(account)
        return authResult(account)
    }

    fun oauth(c: Call): JsonElement {
        val code = c.param("access_code")
        val account = store.accounts.values.firstOrNull { it.accessCode.isNotEmpty() && it.accessCode == code }
            ?: throw ApiError("NOT_AUTHORIZED", "Código de acesso inválido")
        checkAuthorized(account)
        return authResult(account)
    }

    /** An account whose seed says `"authorized": false` is refused at every login. */
    private fun checkAuthorized(account: Account) {
        if (!account.authorized) throw ApiError("NOT_AUTHORIZED", "Conta não autorizada a usar o aplicativo")
    }

    fun refreshAuth(c: Call): JsonElement = authResult(c.me)

    private fun authResult(account: Account) = jsonOf("token" to jsonOf("code" to store.newToken(account)), "email" to account.email)

    fun userInfo(c: Call): JsonElement {
        val a = c.me
        return jsonOf(
            "main_account" to jsonOf("display_name" to a.displayName, "email" to a.email, "internal_email" to a.internalEmail),
            "mailbox_status" to a.mailboxStatus,
            "backend_changed" to false,
            // In kilobytes, as the app reads them; the seed's quota_total is in bytes, a started kilobyte counts.
            "quota_total" to a.quotaTotal / 1024,
            "quota_used" to (a.mails.sumOf { m -> m.body.length.toLong() + m.attachments.sumOf { it.data.size.toLong() } } + 1023) / 1024,
            "user_migrated" to false,
            "send_mail_enabled" to true,
            "has_debts" to (a.debtAlert != null),
            "debt_alert" to a.debtAlert,
            "profile" to "",
            "uol_id" to a.uolId
        )
    }

    fun signature(c: Call): JsonElement = jsonOf("signature" to c.me.signature)

    fun senderName(c: Call): JsonElement {
        val name = c.param("sender_name")?.trim()
        if (name.isNullOrEmpty()) throw ApiError("INVALID_SENDER", "Nome inválido")
        c.me.displayName = name
        return empty()
    }

    // ---------------------------------------------------------------- mails

    private fun folderOf(c: Call, name: String? = c.param("folder")): Folder =
        c.me.folder(name) ?: throw ApiError("FOLDER_DOES_NOT_EXIST", "Pasta não existe: $name")

    private fun uids(c: Call): Set<Int> = c.body.arr("uids").map { it.asInt }.toSet()

    fun list(c: Call): JsonElement {
        val folder = folderOf(c)
        val all = c.me.mailsIn(folder.name).sortedByDescending { it.uid }
        val fromUid = c.body.int("from_uid")
        val recents = c.body.bool("recents")
        val page: List<Mail>
        var hasNext = false
        if (fromUid != null && recents == true) {
            page = all.filter { it.uid > fromUid }
        } else {
            val rest = if (fromUid != null) all.filter { it.uid < fromUid } else all
            page = rest.take(pageSize)
            hasNext = rest.size > pageSize
        }
        return jsonOf("mails" to page.map { preview(it) }, "has_next" to hasNext, "has_new" to false, "recents" to (recents ?: false))
    }

    fun listV2(c: Call): JsonElement {
        val folder = folderOf(c)
        var all = when (c.param("order_by")) {
            "date" -> c.me.mailsIn(folder.name).sortedWith(compareBy({ it.date }, { it.uid }))
            "subject" -> c.me.mailsIn(folder.name).sortedWith(compareBy({ it.subject.lowercase() }, { it.uid }))
            else -> c.me.mailsIn(folder.name).sortedByDescending { it.uid }
        }
        if (c.body.bool("order_reverse") == true) all = all.reversed()
        return jsonOf("mails" to page(c, all).map { preview(it) }, "full_size" to all.size)
    }

    private fun page(c: Call, all: List<Mail>): List<Mail> {
        val size = (c.body.int("page_size") ?: pageSize).coerceAtLeast(1)
        val page = (c.body.int("page") ?: 1).coerceAtLeast(1)
        return all.drop((page - 1) * size).take(size)
    }

    fun detail(c: Call): JsonElement {
        val folder = folderOf(c)
        val mail = c.body.int("mail_uid")?.let { c.me.mail(folder.name, it) } ?: throw ApiError("MESSAGE_NOT_FOUND", "Mensagem não encontrada")
        // Fetching the detail reads the mail (the app sends `read` only for mails it shows from its own cache).
        mail.read = true
        return jsonOf("mail" to detailOf(mail))
    }

    fun unseen(c: Call): JsonElement {
        val folder = folderOf(c)
        return jsonOf("mails" to c.me.mailsIn(folder.name).filter { !it.read }.sortedByDescending { it.uid }.map { preview(it) })
    }

    fun action(c: Call): JsonElement {
        val folder = folderOf(c)
        val mails = uids(c).mapNotNull { c.me.mail(folder.name, it) }
        when (c.param("action")) {
            "read" -> mails.forEach { it.read = true }
            "unread" -> mails.forEach { it.read = false }
            "starred" -> mails.forEach { it.starred = true }
            "unstarred" -> mails.forEach { it.starred = false }
            "spam" -> mails.forEach { it.folder = c.me.folderOfType("spam").name }
            "not_spam" -> mails.forEach { it.folder = c.me.folderOfType("inbox").name }
            else -> throw ApiError("INVALID_ACTION", "Ação inválida: ${c.param("action")}")
        }
        return empty()
    }

    fun delete(c: Call): JsonElement {
        val folder = folderOf(c)
        val trash = c.me.folderOfType("trash")
        val mails = uids(c).mapNotNull { c.me.mail(folder.name, it) }
        if (folder === trash) c.me.mails.removeAll(mails) else mails.forEach { it.folder = trash.name }
        return empty()
    }

    fun move(c: Call): JsonElement {
        val from = folderOf(c, c.param("folder_from"))
        val to = folderOf(c, c.param("folder_to"))
        uids(c).mapNotNull { c.me.mail(from.name, it) }.forEach { it.folder = to.name }
        return empty()
    }

    fun search(c: Call): JsonElement {
        val folder = folderOf(c)
        val f = c.body.getAsJsonObject("filters") ?: JsonObject()
        fun has(text: String?, part: String) = text != null && text.contains(part, ignoreCase = true)
        fun persons(ps: List<Person>, part: String) = ps.any { has(it.email, part) || has(it.name, part) }
        val fromList = f.arr("from_list").map { it.asString.lowercase() }
        val found = c.me.mailsIn(folder.name).filter { m ->
            (f.str("query")?.let { q ->
                has(m.subject, q) || has(m.body, q) || persons(listOf(m.sender), q) || persons(m.to + m.cc, q)
            } ?: true) &&
                (f.str("from")?.let { persons(listOf(m.sender), it) } ?: true) &&
                (f.str("to")?.let { persons(m.to + m.cc, it) } ?: true) &&
                (f.str("subject")?.let { has(m.subject, it) } ?: true) &&
                (f.str("since")?.let { m.date >= it } ?: true) &&
                (f.str("before")?.let { m.date < it } ?: true) &&
                (f.bool("has_attachment")?.let { m.attachments.isNotEmpty() == it } ?: true) &&
                (f.bool("unread")?.let { !m.read == it } ?: true) &&
                (f.bool("starred")?.let { m.starred == it } ?: true) &&
                (fromList.isEmpty() || m.sender.email in fromList)
        }.sortedByDescending { it.uid }
        return jsonOf("full_size" to found.size, "mails" to page(c, found).map { preview(it) })
    }

    fun send(c: Call): JsonElement {
        val me = c.me
        val body = c.body
        val to = body.arr("to").map { recipient(it) }
        val cc = body.arr("cc").map { recipient(it) }
        val bcc = body.arr("bcc").map { recipient(it) }
        if (to.isEmpty() && cc.isEmpty() && bcc.isEmpty()) {
            // A failed send keeps the mail as a draft when the app asks so (save_draft_on_error), and names it in the error.
            val draft = if (body.bool("save_draft_on_error") != false) saveDraft(c).asJsonObject.get("uid").asInt else null
            throw ApiError("INVALID_RECIPIENT", "Informe um destinatário", draft)
        }
        val reference = body.getAsJsonObject("reference")
        val refMail = reference?.let { r -> r.int("uid")?.let { me.mail(it) } }
        val attachments = attachmentsOf(body, refMail)
        val subject = unb64(body.str("subject")) ?: ""
        val text = unb64(body.str("body")) ?: ""
        val mime = body.str("mime_type") ?: "text/html"
        val priority = body.bool("has_priority") ?: false
        val date = Store.now()
        val sender = Person(me.email, me.displayName)
        me.mails.add(Mail(me.nextUid++, me.folderOfType("sent").name, sender, to, cc, bcc, subject, text, mime, date, true,
            hasPriority = priority, attachments = attachments))
        for (email in (to + cc + bcc).map { it.email }.distinct()) {
            // Only recipients who have an account in the store get a copy, and every other address
            // is skipped, so no mail leaves this stub, unlike a mail backend that delivers to
            // outside addresses.
            val r = store.account(email) ?: continue
            val mail = Mail(r.nextUid++, r.folderOfType("inbox").name, sender, to, cc, emptyList(), subject, text, mime, date, false,
                hasPriority = priority, attachments = attachments)
            applyFilters(r, mail)
            r.mails.add(mail)
        }
        refMail?.let { if (reference.str("send_type")?.contains("forward", true) == true) it.forwarded = true else it.answered = true }
        body.get("draft_uid")?.takeUnless { it.isJsonNull }?.asInt?.let { uid -> me.mails.removeIf { it.uid == uid && it.folder == me.folderOfType("draft").name } }
        return empty()
    }

    fun saveDraft(c: Call): JsonElement {
        val me = c.me
        val body = c.body
        val drafts = me.folderOfType("draft").name
        val old = c.vars["ref_mail_uid"]?.toIntOrNull() ?: body.int("draft_uid")
        old?.let { uid -> me.mails.removeIf { it.uid == uid && it.folder == drafts } }
        val uid = me.nextUid++
        me.mails.add(Mail(uid, drafts, Person(me.email, me.displayName), body.arr("to").map { recipient(it) },
            body.arr("cc").map { recipient(it) }, body.arr("bcc").map { recipient(it) },
            unb64(body.str("subject")) ?: "", unb64(body.str("body")) ?: "", body.str("mime_type") ?: "text/html",
            Store.now(), true, attachments = attachmentsOf(body, null)))
        return jsonOf("uid" to uid)
    }

    private fun recipient(e: JsonElement) = e.asJsonObject.let { Person(it.str("email")!!.lowercase(), unb64(it.str("name"))) }

    /** New files come as Base64 `data`; a forwarded one is named by cid or filename in the referenced mail. */
    private fun attachmentsOf(body: JsonObject, refMail: Mail?): List<Attachment> = body.arr("attachments").mapNotNull { e ->
        val a = e.asJsonObject
        val name = a.str("filename") ?: return@mapNotNull null
        val data = a.str("data")
        if (data != null) {
            val raw = data.substringAfter("base64,")
            Attachment(a.str("inline_id"), name, mediaType(name), java.util.Base64.getMimeDecoder().decode(raw))
        } else {
            refMail?.attachments?.firstOrNull { (a.str("cid") != null && it.cid == a.str("cid")) || it.filename == name }
        }
    }

    private fun mediaType(name: String) = when (name.substringAfterLast('.').lowercase()) {
        "pdf" -> "application/pdf"
        "png" -> "image/png"
        "jpg", "jpeg" -> "image/jpeg"
        "txt" -> "text/plain"
        "ics" -> "text/calendar"
        else -> "application/octet-stream"
    }

    private fun applyFilters(account: Account, mail: Mail) {
        for (f in account.filters) {
            val values = when (f.fieldMatch) {
                "from" -> listOf(mail.sender.email, mail.sender.name ?: "")
                "to" -> mail.to.flatMap { listOf(it.email, it.name ?: "") }
                "cc" -> mail.cc.flatMap { listOf(it.email, it.name ?: "") }
                else -> listOf(mail.subject)
            }
            val contains = values.any { it.contains(f.textMatch, ignoreCase = true) }
            if ((f.matchType == "not substring") != contains && account.folder(f.folderName) != null) {
                mail.folder = f.folderName
                return
            }
        }
    }

    fun attachment(c: Call): Any {
        val folder = folderOf(c)
        val mail = c.query["uid"]?.toIntOrNull()?.let { c.me.mail(folder.name, it) } ?: throw ApiError("MESSAGE_NOT_FOUND")
        val cid = c.query["cid"]
        val filename = c.query["filename"]
        val a = mail.attachments.firstOrNull { (cid != null && it.cid == cid) || (filename != null && it.filename == filename) }
            ?: throw ApiError("ATTACHMENT_NOT_FOUND")
        return Raw(a.mediaType, a.data, a.filename)
    }

    // ---------------------------------------------------------------- folders

    private fun folderJson(a: Account, f: Folder) = jsonOf(
        "folder_name" to f.name,
        "folder_type" to f.type,
        "has_subfolders" to a.folders.any { it.name.startsWith(f.name + ".") },
        "unread_count" to a.mailsIn(f.name).count { !it.read }
    )

    fun folders(c: Call): JsonElement {
        val a = c.me
        val parent = c.param("folder")
        val list = when {
            parent != null -> a.folders.filter { it.name.startsWith("$parent.") && !it.name.removePrefix("$parent.").contains('.') }
            c.body.bool("subfolders") == false -> a.folders
            else -> a.folders.filter { !it.name.contains('.') }
        }.sortedBy { systemTypes.indexOf(it.type).let { i -> if (i < 0) systemTypes.size else i } }
        return jsonOf("folders" to list.map { folderJson(a, it) })
    }

    fun folderDetail(c: Call): JsonElement {
        val f = c.me.folder(c.param("folder")) ?: throw ApiError("FOLDER_NOT_EXISTS", "Pasta não existe")
        return jsonOf("unread_count" to c.me.mailsIn(f.name).count { !it.read })
    }

    private fun checkNewName(a: Account, name: String) {
        val segments = name.split('.')
        if (segments.any { !it.matches(Regex("[\\p{L}\\p{N}]+")) }) throw ApiError("INVALID_NAME", "Nome inválido")
        if (segments.last().length > 15) throw ApiError("INVALID_LENGTH", "Nome com mais de 15 caracteres")
        if (segments.size == 1 && name.lowercase() in reservedNames) throw ApiError("SYSTEM_FOLDER", "Nome reservado")
        if (a.folders.any { it.name.equals(name, ignoreCase = true) }) throw ApiError("FOLDER_EXISTS", "Pasta já existe")
        if (segments.size > 1 && a.folder(name.substringBeforeLast('.')) == null) throw ApiError("FOLDER_NOT_EXISTS", "Pasta pai não existe")
    }

    private fun userFolder(c: Call): Folder {
        val f = c.me.folder(c.param("folder")) ?: throw ApiError("FOLDER_NOT_EXISTS", "Pasta não existe")
        if (f.type != "user") throw ApiError("SYSTEM_FOLDER", "Pasta do sistema")
        return f
    }

    fun folderCreate(c: Call): JsonElement {
        val name = c.param("folder")?.trim() ?: ""
        checkNewName(c.me, name)
        c.me.folders.add(Folder(name, "user"))
        return empty()
    }

    fun folderRename(c: Call): JsonElement {
        val f = userFolder(c)
        val old = f.name
        val new = c.param("folder_new")?.trim() ?: ""
        checkNewName(c.me, new)
        for (sub in c.me.folders) if (sub.name == old || sub.name.startsWith("$old.")) sub.name = new + sub.name.removePrefix(old)
        for (m in c.me.mails) if (m.folder == old || m.folder.startsWith("$old.")) m.folder = new + m.folder.removePrefix(old)
        for (flt in c.me.filters) if (flt.folderName == old) flt.folderName = new
        return empty()
    }

    fun folderDelete(c: Call): JsonElement {
        val old = userFolder(c).name
        fun inside(n: String) = n == old || n.startsWith("$old.")
        c.me.folders.removeIf { inside(it.name) }
        c.me.mails.removeIf { inside(it.folder) }
        return empty()
    }

    fun folderEmpty(c: Call): JsonElement {
        val f = c.me.folder(c.param("folder")) ?: throw ApiError("FOLDER_NOT_EXISTS", "Pasta não existe")
        c.me.mails.removeIf { it.folder == f.name }
        return empty()
    }

    // ---------------------------------------------------------------- contacts and push

    private fun contactsIn(c: Call) = c.body.arr("contacts").map { recipient(it) }

    fun contactSync(c: Call): JsonElement {
        for (p in contactsIn(c)) if (c.me.contacts.none { it.email == p.email }) c.me.contacts.add(p)
        return jsonOf("contacts" to c.me.contacts.map { person(it) })
    }

    fun contactUpdate(c: Call): JsonElement {
        for (p in contactsIn(c)) c.me.contacts.firstOrNull { it.email == p.email }?.let { it.name = p.name } ?: c.me.contacts.add(p)
        return empty()
    }

    fun contactDelete(c: Call): JsonElement {
        val emails = c.body.arr("emails").map { it.asString.lowercase() }.toSet()
        c.me.contacts.removeIf { it.email in emails }
        return empty()
    }

    fun tokenSubscribe(c: Call): JsonElement {
        c.param("token")?.let { c.me.pushTokens.add(it) }
        return empty()
    }

    fun tokenUnsubscribe(c: Call): JsonElement {
        store.account(c.param("email"))?.pushTokens?.remove(c.param("token"))
        return empty()
    }

    // ---------------------------------------------------------------- calendar

    private fun configJson(cfg: CalendarConfig) = jsonOf(
        "viewFormat" to cfg.viewFormat, "alarmEnabled" to cfg.alarmEnabled, "alarmTime" to cfg.alarmTime,
        "eventLength" to cfg.eventLength, "timezone" to cfg.timezone
    )

    fun calendarConfig(c: Call): JsonElement = configJson(c.me.calendarConfig)

    fun calendarSetConfig(c: Call): JsonElement {
        val b = c.body
        val cfg = c.me.calendarConfig
        b.str("viewFormat")?.let { cfg.viewFormat = it }
        b.bool("alarmEnabled")?.let { cfg.alarmEnabled = it }
        b.int("alarmTime")?.let { cfg.alarmTime = it }
        b.int("eventLength")?.let { cfg.eventLength = it }
        b.str("timezone")?.let { cfg.timezone = it }
        return configJson(cfg)
    }

    fun calendarUserInfo(c: Call): JsonElement =
        jsonOf("default_calendar" to (c.me.calendars.firstOrNull() ?: c.me.email), "calendars" to c.me.calendars)

    private fun eventJson(e: Event) = jsonOf(
        "uid" to e.uid, "name" to e.name, "start" to e.start, "end" to e.end, "allDay" to e.allDay,
        "description" to e.description, "rawDescription" to e.description,
        "attendees" to e.attendees.map { jsonOf("email" to it.email, "name" to it.name) },
        "rrule" to e.rrule?.let { r ->
            jsonOf("frequency" to r.frequency, "frequencyValues" to r.frequencyValues, "end" to r.end, "excludedDates" to r.excludedDates)
        },
        "meeting" to e.attendees.isNotEmpty(), "owner" to true, "organizer" to e.organizer,
        "reminder" to e.reminder, "color" to e.color, "location" to e.location
    )

    fun eventsList(c: Call): JsonElement {
        val calendar = c.query["calendar"]
        return jsonOf("events" to c.me.events.filter { calendar == null || it.calendar == calendar }.map { eventJson(it) })
    }

    private fun saved(e: Event) = jsonOf("uid" to e.uid, "name" to e.name, "description" to e.description, "start" to e.start, "end" to e.end)

    private fun defaultCalendar(a: Account) = a.calendars.firstOrNull() ?: a.email

    fun eventCreate(c: Call): JsonElement {
        val e = Store.eventOf(c.body, defaultCalendar(c.me), "evt-" + c.me.nextId++)
        c.me.events.add(e)
        return saved(e)
    }

    private fun eventIndex(c: Call): Int = c.me.events.indexOfFirst { it.uid == c.vars["uid"] }
        .also { if (it < 0) throw ApiError("EVENT_NOT_FOUND", "Evento não encontrado") }

    fun eventEdit(c: Call): JsonElement {
        val i = eventIndex(c)
        val e = Store.eventOf(c.body, c.me.events[i].calendar, c.me.events[i].uid)
        c.me.events[i] = e
        return saved(e)
    }

    fun eventRemove(c: Call): JsonElement {
        c.me.events.removeAt(eventIndex(c))
        return empty()
    }

    // ---------------------------------------------------------------- filters

    private fun filterJson(f: Filter) = jsonOf(
        "filterId" to f.filterId, "name" to f.name, "fieldMatch" to f.fieldMatch, "textMatch" to f.textMatch,
        "folderName" to f.folderName, "matchType" to f.matchType
    )

    fun filterList(c: Call): JsonElement = jsonOf("filters" to c.me.filters.map { filterJson(it) })

    private fun checkFilter(c: Call) {
        if (c.param("name").isNullOrBlank() || c.param("textMatch").isNullOrBlank()) throw ApiError("INVALID_FILTER", "Filtro incompleto")
        if (c.me.folder(c.param("folderName")) == null) throw ApiError("FOLDER_NOT_EXISTS", "Pasta não existe")
    }

    fun filterCreate(c: Call): JsonElement {
        checkFilter(c)
        val f = Filter("flt-" + c.me.nextId++, c.param("name")!!, c.param("fieldMatch") ?: "subject", c.param("textMatch")!!,
            c.param("folderName")!!, c.param("matchType") ?: "substring")
        c.me.filters.add(f)
        return jsonOf("filterId" to f.filterId)
    }

    private fun filterOf(c: Call) = c.me.filters.firstOrNull { it.filterId == c.vars["filterId"] }
        ?: throw ApiError("FILTER_NOT_FOUND", "Filtro não encontrado")

    fun filterEdit(c: Call): JsonElement {
        val f = filterOf(c)
        checkFilter(c)
        f.name = c.param("name")!!
        c.param("fieldMatch")?.let { f.fieldMatch = it }
        f.textMatch = c.param("textMatch")!!
        f.folderName = c.param("folderName")!!
        c.param("matchType")?.let { f.matchType = it }
        return jsonOf("filterId" to f.filterId)
    }

    fun filterDelete(c: Call): JsonElement {
        c.me.filters.remove(filterOf(c))
        return empty()
    }

    // ---------------------------------------------------------------- drive

    private fun driveFiles(c: Call) = c.me.driveFiles ?: throw ApiError("NO_STORAGE", "Conta sem armazenamento")

    private fun driveObject(c: Call): DriveFile {
        val id = (c.vars["objectId"] ?: c.param("objectId", "object_id", "id"))?.toLongOrNull()
        return driveFiles(c).firstOrNull { it.id == id } ?: throw ApiError("FILE_NOT_FOUND", "Arquivo não encontrado")
    }

    fun driveList(c: Call): JsonElement {
        val files = driveFiles(c)
        val folderId = c.param("folderId", "folder_id", "folder")?.toIntOrNull()
        val folders = c.me.driveFolders.orEmpty().filter { it.parent == folderId }
        val objects = files.filter { it.folder == folderId }
        val page = (c.param("page")?.toIntOrNull() ?: 1).coerceAtLeast(1)
        val total = ((objects.size + pageSize - 1) / pageSize).coerceAtLeast(1)
        val token = c.headers["x-token"] ?: ""
        return jsonOf("children" to jsonOf(
            "folders" to (if (page == 1) folders else emptyList()).map { jsonOf("id" to it.id, "name" to it.name) },
            "objects" to objects.drop((page - 1) * pageSize).take(pageSize).map {
                jsonOf(
                    "id" to it.id, "contentType" to it.contentType, "status" to it.status, "name" to it.name,
                    "sizeBytes" to it.data.size, "acceptAt" to it.acceptAt,
                    "logged_download_uri" to "http://${c.host}/drive/file/${it.id}?t=$token"
                )
            },
            "pagination" to jsonOf("page" to page, "totalPages" to total)
        ))
    }

    fun driveAnalyse(c: Call): JsonElement {
        val f = driveObject(c)
        if (f.status == null || f.status == "PENDING") f.status = "CLEAN"
        return jsonOf("status" to f.status)
    }

    fun driveThreatAccept(c: Call): JsonElement {
        val f = driveObject(c)
        when (f.status) {
            "THREAT" -> f.status = "THREAT_ACCEPTED"
            "NOT_SUPPORTED" -> f.status = "NOT_SUPPORTED_ACCEPTED"
        }
        f.acceptAt = Store.now()
        return empty()
    }

    /** The drive's "logged" download URI: the session token rides in the query, as the app sends only a cookie. */
    fun driveFile(c: Call): Any {
        c.account = store.account(store.sessions[c.query["t"]]) ?: throw ApiError("INVALID_SESSION", "unknown token")
        val f = driveFiles(c).firstOrNull { it.id == c.vars["id"]?.toLongOrNull() } ?: throw ApiError("FILE_NOT_FOUND")
        return Raw(f.contentType, f.data, f.name)
    }

    // ---------------------------------------------------------------- image proxy (no envelope)

    /**
     * The bytes of the image that the url names (the app appends it unencoded, so it is the whole query after
     * `url=`), with its content type; the url's own error status, 400 for a url that isn't http(s), 502 where it can't be reached.
     */
    fun imageProxy(c: Call): Raw {
        val raw = c.rawQuery.orEmpty().substringAfter("url=", "")
        val url = if (raw.contains("://")) raw else java.net.URLDecoder.decode(raw, "UTF-8")
        if (!url.startsWith("http://") && !url.startsWith("https://")) return Raw("text/plain", ByteArray(0), status = 400)
        return try {
            val connection = java.net.URL(url).openConnection() as java.net.HttpURLConnection
            connection.connectTimeout = 10000
            connection.readTimeout = 10000
            try {
                if (connection.responseCode !in 200..299) Raw("text/plain", ByteArray(0), status = connection.responseCode)
                else Raw(connection.contentType ?: "application/octet-stream", connection.inputStream.use { it.readBytes() })
            } finally {
                connection.disconnect()
            }
        } catch (e: java.io.IOException) {
            Raw("text/plain", ByteArray(0), status = 502)
        }
    }

    // ---------------------------------------------------------------- publisher hub (no envelope)

    fun publisherHub(c: Call): JsonElement = store.publisherHub
}
