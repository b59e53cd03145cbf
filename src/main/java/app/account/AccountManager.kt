/*
 * Keeps the state of every signed-in mail account in the app's preference store. It uses one
 * global set of account emails plus per-account entries whose keys are built by
 * AccountPrefKey.forEmail. Login and storage tokens are stored encrypted through TokenCipher and
 * also held decrypted in two in-memory maps, so reads after the first skip decryption until the
 * account is removed or all accounts are cleared. addAccount registers an email and makes it
 * current, switchAccount and removeAccount move the current email among registered ones, and
 * clearAllAccounts wipes preferences, tables, files, notifications and shortcuts for all of them.
 */
package app.account

import notification.NewMailNotification
import app.prefs.PreferenceKey
import app.mail.support.AttachmentFiles
import app.mail.support.CalendarSync
import com.google.gson.Gson
import app.mail.list.MailListDependency
import app.mail.stories.PdfBitmapConverter
import android.os.Build
import app.mail.download.ComposeShortcutPublisher
import app.mail.download.ProfileImageCache
import app.mail.download.PushTokenManager
import app.mail.download.ScreenProtection
import app.mail.download.TokenCipher
import app.mail.log.Logger
import br.com.obnelia.appmail.AppMail
import br.com.obnelia.appmail.database.MailDocumentManager
import br.com.obnelia.appmail.features.calendar.data.CalendarViewMode
import br.com.obnelia.appmail.model.Account
import br.com.obnelia.appmail.model.LoginV3Data
import br.com.obnelia.appmail.model.RemoteAlertData
import br.com.obnelia.appmail.model.calendar.CalendarConfig
import br.com.obnelia.appmail.model.calendar.CalendarViewFormat
import br.com.obnelia.appmail.requests.retrofit.UOMailAttachmentRequest
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import java.util.Date
import java.util.GregorianCalendar
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import obdevan.ErrorNotificationHelper
import org.koin.core.component.KoinComponent

/**
 * Gerencia as contas dos usuários
 */
object AccountManager : KoinComponent {
    /**
     * Shared serializer for RemoteAlertData; saveInboxAlert writes JSON with it and getInboxAlert
     * parses that JSON back.
     */
    private val gson = Gson()

    // Tokens descriptografados mantidos em memória
    private val tokenCache = mutableMapOf<String, String>()
    /**
     * Holds decrypted tokens in memory. getStorageToken fills it, saveStorageToken writes to it,
     * and clearAllAccounts and removeAccount empty it.
     */
    private val storageTokenCache = mutableMapOf<String, String>()

    /**
     * For each registered email whose notification flag was never written, subscribes that email
     * to push; the elvis runs subscribe only when getNotificationEnabled returns null, so accounts
     * with the flag stored as true or false are left alone.
     */
    fun removeOrphanedAccounts() {
        AppMail.preferences.getStringSet(PreferenceKey.EMAILS).forEach { userEmail ->
            getNotificationEnabled(userEmail) ?: PushTokenManager.getInstance().subscribe(userEmail)
        }
    }

    fun restoreSavedAccount() {
        // Reads one account kept under the plain keys "email", "token" and "signature", with email
        // and token encrypted and signature plain; it is registered only when both decrypt to
        // non-blank text.
        val email = TokenCipher.instance.decrypt(AppMail.preferences.getString("email", ""))
        val token = TokenCipher.instance.decrypt(AppMail.preferences.getString("token", ""))
        val signature = AppMail.preferences.getString("signature", "")
        if (email.isNotBlank() && token.isNotBlank()) {
            // Passing the stored signature, even an empty one, means defaultSignature is not
            // consulted; subscribeTokenRegistration keeps its default of true, so push
            // subscription happens too, and addAccount re-encrypts the token under its per-account
            // key.
            addAccount(email, token, signature)

            // Blanking the plain keys afterwards makes a later call find blank values and skip the
            // import; the global search suggestion set is reset along with them.
            AppMail.preferences.setString("email", "")
            AppMail.preferences.setString("token", "")
            AppMail.preferences.setString("signature", "")
            AppMail.preferences.setStringSet("mail_search_suggestions", setOf())
        }
    }

    /**
     * Limpa as contas de forma permanente
     */
    @Synchronized
    fun clearAllAccounts() {
        // The per-account loop must run before EMAILS is emptied, since that set is the only list
        // of accounts it walks; each pass blanks the account's entries and drops its login
        // cookies, push subscription, notification groups, calendar and mail directory.
        AppMail.preferences.setString(PreferenceKey.CURRENT_EMAIL, "")
        AppMail.preferences.getStringSet(PreferenceKey.EMAILS).forEach { user ->
            AppMail.preferences.setString(AccountPrefKey.SIGNATURE.forEmail(user), "")
            AppMail.preferences.setString(AccountPrefKey.TOKEN.forEmail(user), "")
            AppMail.preferences.setString(AccountPrefKey.STORAGE_TOKEN.forEmail(user), "")
            AppMail.preferences.setStringSet(AccountPrefKey.SEARCH_SUGGESTIONS_DEPRECATED.forEmail(user), setOf())
            AppMail.preferences.setBoolean(AccountPrefKey.SHOWED_QUOTA_IS_ENDING.forEmail(user), false)
            clearLoginCookies(user)

            PushTokenManager.getInstance().unsubscribe(user)
            NewMailNotification.cancelGroupNotifications(AppMail.context, user)
            ErrorNotificationHelper().removeErrorGroup(AppMail.context, user)
            CalendarSync.instance.removeCalendar(AppMail.context, user)
            MailDocumentManager.instance.removeMailDirectory(user)
        }
        AppMail.preferences.setStringSet(PreferenceKey.EMAILS, setOf())

        // These tables are emptied for all accounts at once; in this object, attachment downloads,
        // attachment barcodes and stories are cleared only here, not in removeAccount.
        AppMail.db.attachmentDownloadDao().clearAll()
        AppMail.db.mailDraftDao().clearAll()
        AppMail.db.mailSendDao().clearAll()
        AppMail.db.mailReadDao().clearAll()
        AppMail.db.referenceDao().clearAll()
        AppMail.db.contactDao().clearAll()
        AppMail.db.attachmentBarcodeDao().clearAll()
        AppMail.db.calendarEventModelDao().clearAll()
        AppMail.db.mailStoryDao().clearAll()

        // Obtém a dependência pelo Koin e a limpa
        getKoin().get<MailListDependency>(MailListDependency::class, null, null).clear()

        // Beyond account data, this resets screen protection and deletes the attachment, temporary
        // attachment, profile image and PDF preview directories, then the disk cache.
        ScreenProtection.instance.isProtectActive = false
        AttachmentFiles.attachmentsDir.deleteRecursively()
        UOMailAttachmentRequest.getTemporaryAttachmentsDirectory().deleteRecursively()
        ProfileImageCache.clearFiles()
        ProfileImageCache.getDirectory().deleteRecursively()
        PdfBitmapConverter.clearPreviews()
        PdfBitmapConverter.getPreviewDirectory().deleteRecursively()

        // Limpar o cache em disco
        AppMail.cacheDisk.clearAll(null)
        // Remover atalhos
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Shortcut removal runs only on Android O (API 26) and later.
            ComposeShortcutPublisher(AppMail.context).removeShortcuts()
        }

        setCurrentEmail("")
        // The login and storage token caches are emptied here.
        tokenCache.clear()
        storageTokenCache.clear()
    }

    /**
     * Remove account by email
     *
     * @param email removing account email
     */
    @Synchronized
    fun removeAccount(email: String) {
        // With more than one account, only the given email's entries, rows, files, notifications
        // and cached tokens go, and a remaining email becomes current; with one or zero accounts,
        // everything is wiped through clearAllAccounts whichever email was passed. Example: EMAILS
        // {a, b}, removeAccount(a) leaves {b} and makes b current.
        val userEmails = AppMail.preferences.getStringSet(PreferenceKey.EMAILS).toMutableSet()
        if (userEmails.size > 1) {
            // If email is not in the set, the set is saved unchanged, yet that email's per-account
            // data below is still cleared.
            userEmails.remove(email)
            AppMail.preferences.setStringSet(PreferenceKey.EMAILS, userEmails)
            // CURRENT_EMAIL is blanked first and set again at the end, after the set has been
            // saved without the removed email.
            AppMail.preferences.setString(PreferenceKey.CURRENT_EMAIL, "")
            AppMail.preferences.setString(AccountPrefKey.SIGNATURE.forEmail(email), "")
            AppMail.preferences.setString(AccountPrefKey.TOKEN.forEmail(email), "")
            AppMail.preferences.setString(AccountPrefKey.STORAGE_TOKEN.forEmail(email), "")
            AppMail.preferences.setStringSet(AccountPrefKey.SEARCH_SUGGESTIONS_DEPRECATED.forEmail(email), setOf())
            AppMail.preferences.setBoolean(AccountPrefKey.SHOWED_QUOTA_IS_ENDING.forEmail(email), false)
            clearLoginCookies(email)

            AppMail.db.mailDraftDao().clear(email)
            AppMail.db.mailSendDao().clear(email)
            AppMail.db.mailReadDao().clear(email)
            AppMail.db.referenceDao().clear(email)
            AppMail.db.contactDao().clear(email)
            AppMail.db.calendarEventModelDao().clear(email)

            MailDocumentManager.instance.removeMailDirectory(email)

            PushTokenManager.getInstance().unsubscribe(email)
            NewMailNotification.cancelGroupNotifications(AppMail.context, email)
            ErrorNotificationHelper().removeErrorGroup(AppMail.context, email)
            CalendarSync.instance.removeCalendar(AppMail.context, email)

            tokenCache.remove(email)
            storageTokenCache.remove(email)

            // The set held at least two entries before one was removed, so at least one remains
            // and first() cannot throw; which one is picked follows the set's iteration order.
            setCurrentEmail(userEmails.first())
        } else {
            clearAllAccounts()
        }
    }

    /**
     * Define o email ativo
     *
     * @param value novo email a ser utilizado
     */
    @Synchronized
    fun setCurrentEmail(value: String) {
        // A blank value is ignored, so this cannot clear the current email; clearAllAccounts and
        // removeAccount blank it by writing CURRENT_EMAIL directly.
        if (value.isNotBlank()) {
            AppMail.preferences.setString(PreferenceKey.CURRENT_EMAIL, value)
        }
    }

    /**
     * Mudar para o [email] informado, caso exista no banco de dados
     */
    @Synchronized
    fun switchAccount(email: String): Boolean {
        Logger.info("CHANGE_USER", "email $email")
        // Only a registered email is accepted; otherwise the current email stays as it was and
        // false is returned, while the email is logged in both cases.
        if (getEmails().contains(email)) {
            setCurrentEmail(email)
            return true
        }
        return false
    }

    /**
     * @return valor da chave LoginV3 salva. Retorna null se algum campo for vazio.
     */
    fun getLoginV3Data(email: String): LoginV3Data? {
        // Each field is checked while still encrypted; because clearLoginCookies writes empty
        // strings, a cleared account yields null, and decryption runs only when all three are
        // present.
        val sess = AppMail.preferences.getString(AccountPrefKey.COOKIE_SESS.forEmail(email))
        val dna = AppMail.preferences.getString(AccountPrefKey.COOKIE_DNA.forEmail(email))
        val userAgent = AppMail.preferences.getString(AccountPrefKey.COOKIE_USER_AGENT.forEmail(email))
        if (sess.isEmpty() || dna.isEmpty() || userAgent.isEmpty()) {
            return null
        }

        return LoginV3Data(
            sess = TokenCipher.instance.decrypt(sess),
            dna = TokenCipher.instance.decrypt(dna),
            userAgent = TokenCipher.instance.decrypt(userAgent)
        )
    }

    /**
     * Salva as chaves da LoginV3 para uso futuro
     * @param email email da conta
     * @param loginV3Data dados sess, dna e user agent do login
     */
    @Synchronized
    fun saveLoginCookies(email: String, loginV3Data: LoginV3Data) {
        // All three values are encrypted before storage, matching the decrypt calls in
        // getLoginV3Data.
        val encryptedSess = TokenCipher.instance.encrypt(loginV3Data.sess)
        val encryptedDna = TokenCipher.instance.encrypt(loginV3Data.dna)
        val encryptedUserAgent = TokenCipher.instance.encrypt(loginV3Data.userAgent)

        AppMail.preferences.setString(AccountPrefKey.COOKIE_SESS.forEmail(email), encryptedSess)
        AppMail.preferences.setString(AccountPrefKey.COOKIE_DNA.forEmail(email), encryptedDna)
        AppMail.preferences.setString(AccountPrefKey.COOKIE_USER_AGENT.forEmail(email), encryptedUserAgent)
    }

    /**
     * Salva o último UID de newsletter sincronizado
     *
     * @param email da conta
     * @param lastUid último UID sincronizado
     */
    fun setNewsletterLastUidSync(email: String, lastUid: Long) {
        AppMail.preferences.setLong(AccountPrefKey.NEWSLETTER_LAST_UID_SYNC.forEmail(email), lastUid)
    }

    /**
     * Obtêm o último UID de newsletter sincronizado
     *
     * @param email da conta
     * @return UID da última mensagem sincronizada, ou -1 se não houver
     */
    fun getNewsletterLastUidSync(email: String): Long {
        return AppMail.preferences.getLong(AccountPrefKey.NEWSLETTER_LAST_UID_SYNC.forEmail(email), -1)
    }

    /**
     * Limpa as chaves da LoginV3 após o uso
     */
    @Synchronized
    fun clearLoginCookies(email: String) {
        // Blanking rather than removing the keys is enough, because getLoginV3Data treats any
        // empty field as missing.
        AppMail.preferences.setString(AccountPrefKey.COOKIE_SESS.forEmail(email), "")
        AppMail.preferences.setString(AccountPrefKey.COOKIE_DNA.forEmail(email), "")
        AppMail.preferences.setString(AccountPrefKey.COOKIE_USER_AGENT.forEmail(email), "")
    }

    /**
     * Salva a hora da última vez que o usuário visualizou o alerta
     * sobre os envios de mensagens bloqueados
     */
    fun setLastShowedAlertBlockSendMailTime(email: String) {
        // Stores the current time in epoch milliseconds; getLastShowedAlertBlockSendMailTime
        // returns -1 until this has run for the account.
        AppMail.preferences.setLong(
            AccountPrefKey.LAST_SHOWED_ALERT_BLOCK_SEND_MAIL_TIME.forEmail(email),
            GregorianCalendar().timeInMillis
        )
    }

    /**
     * Obtêm a hora da última vez que o usuário visualizou o alerta
     * sobre os envios de mensagens bloqueados
     */
    fun getLastShowedAlertBlockSendMailTime(email: String): Long {
        return AppMail.preferences.getLong(AccountPrefKey.LAST_SHOWED_ALERT_BLOCK_SEND_MAIL_TIME.forEmail(email), -1)
    }

    /**
     * @return configuração da agenda armazenada localmente
     */
    fun getCalendarConfig(email: String): CalendarConfig? {
        // CALENDAR_CONFIG is a flag that saveCalendarConfig writes as true; until then no config
        // is rebuilt and null is returned.
        if (!AppMail.preferences.getBoolean(AccountPrefKey.CALENDAR_CONFIG.forEmail(email), false)) {
            return null
        }
        // viewFormat is always MONTH here because saveCalendarConfig stores no view format; the
        // view mode is kept apart through saveCalendarViewMode, and the other fields take the
        // preference wrapper's defaults when absent.
        return CalendarConfig(
            viewFormat = CalendarViewFormat.MONTH,
            alarmEnabled = AppMail.preferences.getBoolean(AccountPrefKey.CALENDAR_CONFIG_ALARM.forEmail(email)),
            alarmTime = AppMail.preferences.getInt(AccountPrefKey.CALENDAR_CONFIG_ALARM_TIME.forEmail(email)),
            eventLength = AppMail.preferences.getInt(AccountPrefKey.CALENDAR_CONFIG_DEFAULT_EVENT_SIZE.forEmail(email)),
            timezone = AppMail.preferences.getString(AccountPrefKey.CALENDAR_CONFIG_TIMEZONE.forEmail(email))
        )
    }

    /**
     * Salva para uso futuro, as configurações da agenda
     */
    fun saveCalendarConfig(email: String, config: CalendarConfig) {
        AppMail.preferences.setBoolean(AccountPrefKey.CALENDAR_CONFIG.forEmail(email), true)
        AppMail.preferences.setInt(AccountPrefKey.CALENDAR_CONFIG_DEFAULT_EVENT_SIZE.forEmail(email), config.eventLength)
        AppMail.preferences.setString(AccountPrefKey.CALENDAR_CONFIG_TIMEZONE.forEmail(email), config.timezone)
        AppMail.preferences.setInt(AccountPrefKey.CALENDAR_CONFIG_ALARM_TIME.forEmail(email), config.alarmTime)
        AppMail.preferences.setBoolean(AccountPrefKey.CALENDAR_CONFIG_ALARM.forEmail(email), config.alarmEnabled)
    }

    /**
     * @return CalendarViewMode salvo previamente, ou SCHEDULE se não houver
     */
    fun getCalendarViewMode(email: String): CalendarViewMode {
        // The stored string is compared with each CalendarViewMode's value; a string that matches
        // no mode falls back to SCHEDULE.
        return AppMail.preferences.getString(AccountPrefKey.CALENDAR_CONFIG_VIEW_MODE.forEmail(email), "").let { value ->
            CalendarViewMode.values().firstOrNull { it.value == value }
        } ?: CalendarViewMode.SCHEDULE
    }

    /**
     * Salva para uso futuro, o CalendarViewMode informado
     */
    fun saveCalendarViewMode(email: String, viewMode: CalendarViewMode) {
        AppMail.preferences.setString(AccountPrefKey.CALENDAR_CONFIG_VIEW_MODE.forEmail(email), viewMode.value)
    }

    /**
     * @return retorna o email da conta logada
     */
    fun getCurrentEmail(): String {
        return AppMail.preferences.getString(PreferenceKey.CURRENT_EMAIL)
    }

    /**
     * Property form of getCurrentEmail, read from preferences on each access; the JvmName gives
     * its getter a JVM name distinct from the getCurrentEmail method, which it would otherwise
     * clash with.
     */
    val currentEmail: String
        @JvmName("currentEmailValue") get() = getCurrentEmail()

    /**
     * @return retorna os emails das contas conectadas
     */
    fun getEmails(): Set<String> {
        return AppMail.preferences.getStringSet(PreferenceKey.EMAILS)
    }

    /**
     * @return informa se existe pelo menos uma conta cadastrada
     */
    fun hasAccounts(): Boolean {
        return AppMail.preferences.getStringSet(PreferenceKey.EMAILS).isNotEmpty()
    }

    /**
     * Builds the Account for the current email; the name is empty when none was stored for it.
     */
    fun getAccount() = Account(getCurrentEmail(), getUserName(getCurrentEmail()))

    fun getUserName(email: String): String {
        return AppMail.preferences.getString(AccountPrefKey.NAME.forEmail(email), "")
    }

    fun setUserName(email: String, name: String) {
        AppMail.preferences.setString(AccountPrefKey.NAME.forEmail(email), name)
    }

    fun getInternalEmail(email: String): String {
        return AppMail.preferences.getString(AccountPrefKey.INTERNAL_EMAIL.forEmail(email), "")
    }

    fun setInternalEmail(email: String, internalEmail: String) {
        AppMail.preferences.setString(AccountPrefKey.INTERNAL_EMAIL.forEmail(email), internalEmail)
    }

    fun getLastRefreshOauthTime(email: String): Long? {
        // 0 serves as the missing marker, so an unset time comes back as null;
        // setLastRefreshOauthTime stores epoch milliseconds.
        return AppMail.preferences.getLong(AccountPrefKey.LAST_REFRESH_OAUTH.forEmail(email), 0).let { value ->
            if (value == 0L) null else value
        }
    }

    fun setLastRefreshOauthTime(email: String) {
        AppMail.preferences.setLong(AccountPrefKey.LAST_REFRESH_OAUTH.forEmail(email), GregorianCalendar().timeInMillis)
    }

    fun getUnreadCount(email: String): Int {
        return AppMail.preferences.getInt(AccountPrefKey.UNREAD_COUNT.forEmail(email), 0)
    }

    fun setUnreadCount(email: String, count: Int) {
        AppMail.preferences.setInt(AccountPrefKey.UNREAD_COUNT.forEmail(email), count)
    }

    fun getProfile(email: String, defValue: String = ""): String {
        return AppMail.preferences.getString(AccountPrefKey.PROFILE.forEmail(email), defValue)
    }

    fun setProfile(email: String, value: String) {
        AppMail.preferences.setString(AccountPrefKey.PROFILE.forEmail(email), value)
    }

    fun getToken(email: String): String {
        val token: String
        if (tokenCache.containsKey(email))
            token = tokenCache[email] ?: ""
        else {
            val encryptedToken = AppMail.preferences.getString(AccountPrefKey.TOKEN.forEmail(email))
            token = TokenCipher.instance.decrypt(encryptedToken)
            tokenCache[email] = token
        }

        return token
    }

    /**
     * Follows the same cache-or-decrypt steps as getToken against STORAGE_TOKEN; addAccount does
     * not seed this map, so the first read after login decrypts from preferences unless
     * saveStorageToken already ran.
     */
    fun getStorageToken(email: String): String {
        val token: String
        if (storageTokenCache.containsKey(email))
            token = storageTokenCache[email] ?: ""
        else {
            val encryptedToken = AppMail.preferences.getString(AccountPrefKey.STORAGE_TOKEN.forEmail(email))
            token = TokenCipher.instance.decrypt(encryptedToken)

            storageTokenCache[email] = token
        }

        return token
    }

    /**
     * Salva o token recebido do login de forma criptografada e salva em cache
     */
    @Synchronized
    fun saveToken(email: String, token: String) {
        // Writes the encrypted token, stamps TOKEN_UPDATED_AT, and replaces the cached plain token
        // so the next getToken returns the new value without decrypting.
        val encryptedToken = TokenCipher.instance.encrypt(token)
        AppMail.preferences.setString(AccountPrefKey.TOKEN.forEmail(email), encryptedToken)
        setTokenUpdatedAt(email)

        tokenCache[email] = token
    }

    /**
     * Salva o storage token recebido do login de forma criptografada e salva em cache
     */
    @Synchronized
    fun saveStorageToken(email: String, token: String) {
        // Unlike saveToken, no update timestamp is recorded for the storage token.
        val encryptedToken = TokenCipher.instance.encrypt(token)
        AppMail.preferences.setString(AccountPrefKey.STORAGE_TOKEN.forEmail(email), encryptedToken)

        storageTokenCache[email] = token
    }

    fun getSignature(email: String): String {
        return AppMail.preferences.getString(AccountPrefKey.SIGNATURE.forEmail(email), "")
    }

    fun setSignature(email: String, signature: String) {
        AppMail.preferences.setString(AccountPrefKey.SIGNATURE.forEmail(email), signature)
    }

    /**
     * Obtém a assinatura padrão definida no firebase remote config
     */
    private fun defaultSignature(): String {
        // Reads "constants_signature_default" from remote config as a String and falls back to an
        // empty string when the key is absent.
        return getRemoteConfig<String>("constants_signature_default") ?: ""
    }

    /**
     * Lê um valor do firebase remote config convertido para [T].
     * Retorna null se a chave não existir ou se a conversão falhar.
     */
    private inline fun <reified T> getRemoteConfig(key: String): T? {
        // getKeysByPrefix returns every key starting with key, so contains(key) narrows it to an
        // exact match; an absent key returns null instead of the library's default value.
        val remoteConfig = FirebaseRemoteConfig.getInstance()
        // Só lê o valor se a chave existir no remote config
        if (!remoteConfig.getKeysByPrefix(key).contains(key)) {
            return null
        }
        val value = remoteConfig.getValue(key)
        // T is reified, so the branch is chosen by the type requested at each call site;
        // conversion failures in the Boolean, number and JSON branches are logged and give null,
        // and any other type gives null.
        return when (T::class) {
            Boolean::class -> try {
                value.asBoolean() as? T
            } catch (error: IllegalArgumentException) {
                Logger.warning("GET_CONFIG", "don't convert value -> boolean", error)
                null
            }
            String::class -> value.asString() as? T
            Int::class, Long::class -> try {
                value.asLong() as? T
            } catch (error: IllegalArgumentException) {
                Logger.warning("GET_CONFIG", "don't convert value -> long", error)
                null
            }
            Float::class, Double::class -> try {
                value.asDouble() as? T
            } catch (error: IllegalArgumentException) {
                Logger.warning("GET_CONFIG", "don't convert value -> double", error)
                null
            }
            JSONObject::class -> try {
                JSONObject(value.asString()) as? T
            } catch (error: JSONException) {
                Logger.warning("GET_CONFIG", "don't convert string -> json", error)
                null
            }
            JSONArray::class -> try {
                JSONArray(value.asString()) as? T
            } catch (error: JSONException) {
                Logger.warning("GET_CONFIG", "don't convert string -> json array", error)
                null
            }
            else -> null
        }
    }

    /**
     * clearAllAccounts and removeAccount reset this flag to false for the affected accounts.
     */
    fun isShowedQuotaIsEnding(email: String): Boolean {
        return AppMail.preferences.getBoolean(AccountPrefKey.SHOWED_QUOTA_IS_ENDING.forEmail(email), false)
    }

    fun setShowedQuotaIsEnding(email: String, value: Boolean) {
        AppMail.preferences.setBoolean(AccountPrefKey.SHOWED_QUOTA_IS_ENDING.forEmail(email), value)
    }

    fun getNotificationEnabled(email: String): Boolean? {
        val key = AccountPrefKey.NOTIFICATION_ENABLE.forEmail(email)
        // Three states: null when the key was never written, otherwise the stored boolean;
        // removeOrphanedAccounts acts only on the null case.
        return if (AppMail.preferences.contains(key)) {
            AppMail.preferences.getBoolean(key)
        } else {
            null
        }
    }

    fun setNotificationEnabled(email: String, notificationEnabled: Boolean) {
        AppMail.preferences.setBoolean(AccountPrefKey.NOTIFICATION_ENABLE.forEmail(email), notificationEnabled)
    }

    /**
     * Salva o alert para ser exibido na inbox
     */
    @Synchronized
    fun saveInboxAlert(email: String, inboxAlert: RemoteAlertData?) {
        // A null alert is saved as an empty string, which getInboxAlert reads back as null.
        val data = if (inboxAlert == null) {
            ""
        } else {
            gson.toJson(inboxAlert)
        }
        AppMail.preferences.setString(AccountPrefKey.INBOX_ALERT.forEmail(email), data)
    }

    /**
     * @return Obtêm o [RemoteAlertData] salvo com o texto a ser exibido na inbox
     */
    @Synchronized
    /** The helper opens by itself only for an account that has an inbox alert stored. */
    fun shouldShowHelper(email: String): Boolean = getInboxAlert(email) != null

    fun getInboxAlert(email: String): RemoteAlertData? {
        // Any failure while reading or parsing, including malformed JSON, is logged and turned
        // into null instead of being thrown.
        return try {
            AppMail.preferences.getString(AccountPrefKey.INBOX_ALERT.forEmail(email), "").let { data ->
                if (data.isNotEmpty()) {
                    gson.fromJson(data, RemoteAlertData::class.java) as RemoteAlertData
                } else {
                    null
                }
            }
        } catch (error: Throwable) {
            Logger.error("getInboxAlert", error.message ?: "error to get inbox alert", error)
            null
        }
    }

    fun isFuncSendMailEnabled(email: String): Boolean {
        // Defaults to true, so sending counts as enabled until false is stored; hasDebts, by
        // contrast, defaults to false.
        return AppMail.preferences.getBoolean(AccountPrefKey.FUNC_SEND_MAIL.forEmail(email), true)
    }

    fun setFuncSendMailEnabled(email: String, enabled: Boolean) {
        AppMail.preferences.setBoolean(AccountPrefKey.FUNC_SEND_MAIL.forEmail(email), enabled)
    }

    fun hasDebts(email: String): Boolean {
        return AppMail.preferences.getBoolean(AccountPrefKey.HAS_DEBTS.forEmail(email), false)
    }

    fun setHasDebts(email: String, hasDebts: Boolean) {
        AppMail.preferences.setBoolean(AccountPrefKey.HAS_DEBTS.forEmail(email), hasDebts)
    }

    /**
     * Registra a hora da última atualização do token para um determinado email.
     * @param email - Endereço de email da conta
     */
    private fun setTokenUpdatedAt(email: String) {
        // Uses epoch milliseconds from Date; saveToken and addAccount call it whenever a login
        // token is written, while saveStorageToken does not.
        AppMail.preferences.setLong(AccountPrefKey.TOKEN_UPDATED_AT.forEmail(email), Date().time)
    }

    /**
     * Recupera a hora da última atualização do token para um determinado email.
     * @param email Endereço de email da conta
     * @return A hora da última atualização do token em milissegundos desde a época Unix,
     * ou -1 se nenhum timestamp foi registrado
     */
    fun getTokenUpdatedAt(email: String): Long {
        return AppMail.preferences.getLong(AccountPrefKey.TOKEN_UPDATED_AT.forEmail(email), -1)
    }

    /**
     * Writes the encrypted token, its timestamp and the signature, adds email to EMAILS, makes it
     * current and caches the plain token. Since EMAILS is a set, re-adding a known email leaves
     * the set as it was but still overwrites its token and signature. The default signature is
     * fetched from remote config only when the caller omits it, and passing false for
     * subscribeTokenRegistration skips push subscription.
     */
    @Synchronized
    fun addAccount(email: String, token: String, signature: String = defaultSignature(), subscribeTokenRegistration: Boolean = true) {
        val encryptedToken = TokenCipher.instance.encrypt(token)
        AppMail.preferences.setString(AccountPrefKey.TOKEN.forEmail(email), encryptedToken)
        setTokenUpdatedAt(email)
        AppMail.preferences.setString(AccountPrefKey.SIGNATURE.forEmail(email), signature)

        val emails = AppMail.preferences.getStringSet(PreferenceKey.EMAILS).toMutableSet()
        emails.add(email)
        AppMail.preferences.setStringSet(PreferenceKey.EMAILS, emails)
        setCurrentEmail(email)

        // The cache key comes from getCurrentEmail, which setCurrentEmail has just set to email
        // when email is not blank.
        tokenCache[getCurrentEmail()] = token

        if (subscribeTokenRegistration)
            PushTokenManager.getInstance().subscribe(email)
    }

    /**
     * Chaves das preferências de cada conta, prefixadas ao email
     */
    enum class AccountPrefKey(private val key: String) {
        /**
         * Each constant's text is the prefix of a per-account preference key; changing one leaves
         * values saved under the old text unreachable.
         */
        TOKEN("token"),
        STORAGE_TOKEN("storage_token"),
        TOKEN_UPDATED_AT("token_updated_at"),
        SIGNATURE("signature"),
        NAME("name"),
        UNREAD_COUNT("unread_count"),
        SEARCH_SUGGESTIONS_DEPRECATED("search_suggestions"),
        NOTIFICATION_ENABLE("notification_enable"),
        INTERNAL_EMAIL("internal_email"),
        LAST_REFRESH_OAUTH("last_refresh_oauth"),
        SHOWED_QUOTA_IS_ENDING("showed_quota_is_ending"),
        INBOX_ALERT("inbox_alert"),
        COOKIE_SESS("loginv3_cookie_sess"),
        COOKIE_DNA("loginv3_cookie_dna"),
        COOKIE_USER_AGENT("loginv3_cookie_user_agent"),
        CALENDAR_CONFIG("calendar_set"),
        CALENDAR_CONFIG_VIEW_MODE("calendar_view_mode"),
        CALENDAR_CONFIG_ALARM("calendar_alarm"),
        CALENDAR_CONFIG_ALARM_TIME("calendar_alarm_time"),
        CALENDAR_CONFIG_DEFAULT_EVENT_SIZE("calendar_default_event_size"),
        CALENDAR_CONFIG_TIMEZONE("calendar_timezone"),
        NEWSLETTER_LAST_UID_SYNC("newsletter_last_uid_sync"),
        PROFILE("c_profile"),
        FUNC_SEND_MAIL("func_send_mail"),
        HAS_DEBTS("has_debts"),
        LAST_SHOWED_ALERT_BLOCK_SEND_MAIL_TIME("last_showed_alert_block_send_mail_time");

        fun forEmail(email: String): String {
            return "$key#$email"
        }
    }
}
