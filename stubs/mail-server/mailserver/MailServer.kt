// Stand-in for the mail backend (test side), written from what the app sends and parses: HTTP server, routes, session and envelope.
package mailserver

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.concurrent.Executors

/** An answer the app reads as `error{code, message}` in the envelope. */
class ApiError(val code: String, message: String = code, val draftUid: Int? = null) : Exception(message)

/** A raw answer (attachment and drive file bytes, the publisher hub document, proxied images): no envelope. */
class Raw(val contentType: String, val bytes: ByteArray, val filename: String? = null, val status: Int = 200)

class Call(
    val method: String,
    val vars: Map<String, String>,
    val query: Map<String, String>,
    val body: JsonObject,
    val headers: Map<String, String>,
    val host: String,
    var account: Account?,
    val rawQuery: String? = null
) {
    /** A parameter from the JSON body, else the query string. */
    fun param(vararg names: String): String? = names.firstNotNullOfOrNull { n ->
        body.get(n)?.takeUnless { it.isJsonNull || !it.isJsonPrimitive }?.asString ?: query[n]
    }

    val me: Account get() = account!!
}

/**
 * Each service token of the app (`[mail_list]`, ...) with the path that Remote Config `services_<token>`
 * names in src/main/assets/config/firebase-config.json. `{name}` parts are path variables.
 */
val SERVICE_PATHS = linkedMapOf(
    "login" to "login",
    "login_v3" to "login/v3",
    "auth" to "auth",
    "user_info" to "user/info",
    "mail_list" to "mail/list",
    "mail_list_v2" to "mail/list/v2",
    "mail_delete" to "mail/delete",
    "mail_action" to "mail/action",
    "mail_move" to "mail/move",
    "mail_sender_name" to "mail/sender-name",
    "mail_detail" to "mail/detail",
    "mail_unseen" to "mail/unseen",
    "mail_signature" to "mail/signature",
    "mail_search" to "mail/search",
    "send_mail" to "mail/send",
    "save_draft" to "mail/draft",
    "mail_attachment" to "mail/attachment",
    "folders" to "folders",
    "folder_detail" to "folder/detail",
    "folder_create" to "folder/create",
    "folder_rename" to "folder/rename",
    "folder_delete" to "folder/delete",
    "empty_folder" to "folder/empty",
    "contact_sync" to "contacts/sync",
    "contact_update" to "contacts/update",
    "contact_delete" to "contacts/delete",
    "token_subscribe" to "push/subscribe",
    "token_unsubscribe" to "push/unsubscribe",
    "calendar_config" to "calendar/config",
    "calendar_events" to "calendar/events",
    "calendar_user_ifo" to "calendar/user-info",
    "mail_filter_list" to "mail/filters",
    "mail_filter_create" to "mail/filters/create",
    "mail_filter_edit" to "mail/filters/{filterId}/edit",
    "mail_filter_delete" to "mail/filters/{filterId}/delete",
    "drive_list" to "drive/list",
    "drive_analyse_file" to "drive/analyse",
    "drive_threat_accept" to "drive/threat-accept"
)

/** Path of Remote Config `constants_proxy_image_url` (`image-proxy?url=`); the app appends the image's url. */
const val IMAGE_PROXY_PATH = "image-proxy"

/** Base of Remote Config `publisher_hub_url`; the app adds `wm-facelift-v3-menu.json`. */
const val PUBLISHER_PATH = "publisher/"

class MailServer @JvmOverloads constructor(private val requestedPort: Int = 0, val store: Store = Store.load()) {

    private class Route(val method: String?, val template: String, val session: Boolean, val handler: (Call) -> Any) {
        val names = Regex("\\{(\\w+)}").findAll(template).map { it.groupValues[1] }.toList()
        val regex = Regex("^/" + template.split(Regex("\\{\\w+}")).joinToString("([^/]+)") { Regex.escape(it) } + "$")
    }

    private val api = Api(store)
    private val routes = mutableListOf<Route>()
    private var server: HttpServer? = null

    /** The bound port (an ephemeral one when the server was made with port 0), once started. */
    val port: Int get() = server?.address?.port ?: requestedPort

    /** The value for Remote Config `services_production_new_host`. */
    val baseUrl: String get() = "http://127.0.0.1:$port/"

    init {
        fun route(token: String, method: String?, session: Boolean, suffix: String = "", handler: (Call) -> Any) =
            routes.add(Route(method, SERVICE_PATHS.getValue(token) + suffix, session, handler))

        route("login", null, false, handler = api::login)
        route("login_v3", null, false, handler = api::loginV3)
        route("auth", "GET", true, handler = api::refreshAuth)
        route("auth", "POST", false, handler = api::oauth)
        route("user_info", null, true, handler = api::userInfo)
        route("mail_list", null, true, handler = api::list)
        route("mail_list_v2", null, true, handler = api::listV2)
        route("mail_delete", null, true, handler = api::delete)
        route("mail_action", null, true, handler = api::action)
        route("mail_move", null, true, handler = api::move)
        route("mail_sender_name", null, true, handler = api::senderName)
        route("mail_detail", null, true, handler = api::detail)
        route("mail_unseen", null, true, handler = api::unseen)
        route("mail_signature", null, true, handler = api::signature)
        route("mail_search", null, true, handler = api::search)
        route("send_mail", null, true, handler = api::send)
        route("save_draft", null, true, handler = api::saveDraft)
        route("save_draft", null, true, "/{ref_mail_uid}", api::saveDraft)
        route("mail_attachment", null, true, handler = api::attachment)
        route("folders", null, true, handler = api::folders)
        route("folder_detail", null, true, handler = api::folderDetail)
        route("folder_create", null, true, handler = api::folderCreate)
        route("folder_rename", null, true, handler = api::folderRename)
        route("folder_delete", null, true, handler = api::folderDelete)
        route("empty_folder", null, true, handler = api::folderEmpty)
        route("contact_sync", null, true, handler = api::contactSync)
        route("contact_update", null, true, handler = api::contactUpdate)
        route("contact_delete", null, true, handler = api::contactDelete)
        route("token_subscribe", null, true, handler = api::tokenSubscribe)
        route("token_unsubscribe", null, false, handler = api::tokenUnsubscribe)
        route("calendar_config", "GET", true, handler = api::calendarConfig)
        route("calendar_config", "POST", true, handler = api::calendarSetConfig)
        route("calendar_user_ifo", null, true, handler = api::calendarUserInfo)
        route("calendar_events", "GET", true, handler = api::eventsList)
        route("calendar_events", "POST", true, handler = api::eventCreate)
        route("calendar_events", null, true, "/{uid}/remove", api::eventRemove)
        route("calendar_events", null, true, "/{uid}", api::eventEdit)
        route("mail_filter_list", null, true, handler = api::filterList)
        route("mail_filter_create", null, true, handler = api::filterCreate)
        route("mail_filter_edit", null, true, handler = api::filterEdit)
        route("mail_filter_delete", null, true, handler = api::filterDelete)
        route("drive_list", null, true, handler = api::driveList)
        route("drive_analyse_file", null, true, "/{objectId}", api::driveAnalyse)
        route("drive_analyse_file", null, true, handler = api::driveAnalyse)
        route("drive_threat_accept", null, true, "/{objectId}", api::driveThreatAccept)
        route("drive_threat_accept", null, true, handler = api::driveThreatAccept)
        routes.add(Route("GET", "drive/file/{id}", false, api::driveFile))
        routes.add(Route("GET", PUBLISHER_PATH + "wm-facelift-v3-menu.json", false, api::publisherHub))
        routes.add(Route("GET", IMAGE_PROXY_PATH, false, api::imageProxy))
    }

    fun start(): MailServer {
        val http = HttpServer.create(InetSocketAddress("127.0.0.1", requestedPort), 0)
        http.executor = Executors.newFixedThreadPool(4) { r -> Thread(r, "mail-server").apply { isDaemon = true } }
        http.createContext("/") { exchange -> serve(exchange) }
        http.start()
        server = http
        return this
    }

    fun stop() {
        server?.stop(0)
        (server?.executor as? java.util.concurrent.ExecutorService)?.shutdownNow()
        server = null
    }

    private fun serve(exchange: HttpExchange) {
        try {
            // Downloads and the hub document have no envelope: their failures are HTTP 404, as the app's download paths expect.
            val path = exchange.requestURI.rawPath
            val status = if (path.contains("/drive/file/") || path.startsWith("/$PUBLISHER_PATH") ||
                path.endsWith("/" + SERVICE_PATHS["mail_attachment"])) 404 else 200
            val answer = try {
                answer(exchange)
            } catch (e: ApiError) {
                envelopeError(e.code, e.message ?: e.code, e.draftUid)
            } catch (e: Exception) {
                envelopeError("UNKNOWN_ERROR", e.toString())
            }
            when (answer) {
                is Raw -> {
                    answer.filename?.let { exchange.responseHeaders.add("Content-Disposition", "attachment; filename=\"$it\"") }
                    send(exchange, answer.status, answer.contentType, answer.bytes)
                }
                is JsonObject -> send(exchange, if (answer.has("error")) status else 200, "application/json; charset=utf-8", answer.toString().toByteArray())
                else -> send(exchange, 200, "application/json; charset=utf-8", answer.toString().toByteArray())
            }
        } finally {
            exchange.close()
        }
    }

    private fun answer(exchange: HttpExchange): Any {
        // The body is read first, whatever the answer: a request left unread makes the JDK server drop the
        // connection, which the client's pool would hand to its next request.
        val text = exchange.requestBody.readBytes().toString(Charsets.UTF_8)
        val method = exchange.requestMethod.uppercase()
        val path = exchange.requestURI.rawPath.replace(Regex("/+"), "/")
        val matches = routes.mapNotNull { r -> r.regex.find(path)?.let { r to it } }
        val (route, match) = matches.firstOrNull { it.first.method == null || it.first.method == method }
            ?: throw ApiError(if (matches.isEmpty()) "NOT_FOUND" else "METHOD_NOT_ALLOWED", "$method $path")
        val vars = route.names.zip(match.groupValues.drop(1).map { decode(it) }).toMap()
        val headers = exchange.requestHeaders.entries.associate { it.key.lowercase() to (it.value.firstOrNull() ?: "") }
        val body = text.takeIf { it.isNotBlank() }?.let { JsonParser.parseString(it) }?.takeIf { it.isJsonObject }?.asJsonObject
            ?: JsonObject()
        val call = Call(method, vars, query(exchange.requestURI.rawQuery), body, headers, headers["host"] ?: "127.0.0.1:$port", null,
            exchange.requestURI.rawQuery)
        // The image proxy fetches over the network, maybe this server's own URLs: it runs outside the store's lock.
        if (route.template == IMAGE_PROXY_PATH) return route.handler(call)
        synchronized(store) {
            if (route.session) call.account = session(call)
            val result = route.handler(call)
            return if (result is JsonElement && route.template.startsWith(PUBLISHER_PATH)) result
            else if (result is Raw) result
            else jsonOf("result" to result as JsonElement)
        }
    }

    /** The account of the `X-Token` header; a missing or unknown token, or another account's email, is INVALID_SESSION. */
    private fun session(call: Call): Account {
        val token = call.headers["x-token"] ?: throw ApiError("INVALID_SESSION", "missing X-Token")
        val account = store.account(store.sessions[token]) ?: throw ApiError("INVALID_SESSION", "unknown token")
        val email = call.param("email")?.takeIf { it.contains('@') }
        if (email != null && store.account(email) !== account) throw ApiError("INVALID_SESSION", "token of another account")
        return account
    }

    private fun envelopeError(code: String, message: String, draftUid: Int? = null) =
        jsonOf("error" to jsonOf("message" to message, "code" to code, "draft_uid" to draftUid))

    private fun send(exchange: HttpExchange, status: Int, type: String, bytes: ByteArray) {
        exchange.responseHeaders.set("Content-Type", type)
        exchange.sendResponseHeaders(status, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        if (bytes.isNotEmpty()) exchange.responseBody.use { it.write(bytes) }
    }

    private fun decode(s: String) = URLDecoder.decode(s.replace("+", "%2B"), "UTF-8")

    private fun query(raw: String?): Map<String, String> = raw.orEmpty().split("&").filter { it.isNotEmpty() }.associate {
        val i = it.indexOf('=')
        if (i < 0) URLDecoder.decode(it, "UTF-8") to "" else URLDecoder.decode(it.substring(0, i), "UTF-8") to URLDecoder.decode(it.substring(i + 1), "UTF-8")
    }
}

/** Standalone start: `mailserver.MailServerKt [port]`, on 127.0.0.1 (port 8089 by default). */
fun main(args: Array<String>) {
    val server = MailServer(args.firstOrNull()?.toInt() ?: 8089).start()
    println("Mail server stand-in on ${server.baseUrl} (accounts: ${server.store.accounts.keys.joinToString()})")
    Thread.currentThread().join()
}
