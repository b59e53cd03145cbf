/*
 * Models a mail folder read from JSON by Gson and maps its folderType string to a display name, an
 * icon, a sort position and kind checks. Names are dot-separated paths, so displayName, getPath,
 * getCountPathLevels and isRoot all work from the dots in folderName. The companion builds the
 * app's fixed folders; the draft and outbox ones read a count from the local database for the
 * current account, so AppMail.db must be ready before they are called.
 */
package br.com.obnelia.appmail.model

import com.google.gson.annotations.SerializedName
import app.account.AccountManager
import br.com.obnelia.appmail.AppMail
import br.com.obnelia.appmail.R
import br.com.obnelia.appmail.model.access.FolderAccess

class Folder(
    @field:SerializedName("folder_name") override var folderName: String,
    @field:SerializedName("folder_type") private val folderType: String,
    @field:SerializedName("has_subfolders") val hasSubfolders: Boolean,
    @field:SerializedName("unread_count") var unreadCount: Int
) : FolderAccess {
    /**
     * Builds a user folder with no subfolders and zero unread.
     */
    constructor(folderName: String) : this(folderName, FolderType.USER.value, false, 0)

    /**
     * SPAM reads its label from resources when this enum is first initialized, so AppMail.context
     * must be set before any FolderType is used.
     */
    enum class FolderType(val value: String, private val displayName: String) {
        USER("user", ""),
        INBOX("inbox", "Caixa de entrada"),
        SENT("sent", "Enviados"),
        DRAFT("draft", "Rascunhos"),
        TRASH("trash", "Lixeira"),
        SPAM("spam", AppMail.context.getString(R.string.server_spam)),
        OUTBOX("outbox", "Caixa de saída"),
        STARRED("starred", "Destacados"),
        UNREAD("unread", "Não lidos");

        fun getDisplayName(): String {
            return displayName
        }

        override fun toString(): String {
            return value
        }
    }

    /**
     * Built-in types use the enum label; user and unknown types show only the part after the last
     * dot, e.g. "INBOX.Work.Reports" gives "Reports", and a name without dots is returned whole.
     */
    fun displayName(): String {
        return when (folderType) {
            FolderType.INBOX.value -> FolderType.INBOX.getDisplayName()
            FolderType.SENT.value -> FolderType.SENT.getDisplayName()
            FolderType.DRAFT.value -> FolderType.DRAFT.getDisplayName()
            FolderType.TRASH.value -> FolderType.TRASH.getDisplayName()
            FolderType.SPAM.value -> FolderType.SPAM.getDisplayName()
            FolderType.OUTBOX.value -> FolderType.OUTBOX.getDisplayName()
            FolderType.STARRED.value -> FolderType.STARRED.getDisplayName()
            FolderType.UNREAD.value -> FolderType.UNREAD.getDisplayName()
            else -> {
                folderName.split(".").last()
            }
        }
    }

    /**
     * Nesting depth is the number of dots: "A.B.C" gives 2, a top-level name gives 0.
     */
    fun getCountPathLevels(): Int {
        var count = 0
        folderName.forEach {
            if (it == '.') {
                count++
            }
        }
        return count
    }

    /**
     * Values of 100 or more show as "+99"; zero or negative counts give an empty string, so no
     * badge text is shown.
     */
    fun unreadCountText(): String {
        return when (unreadCount) {
            in 1..99 -> "$unreadCount"
            in 100..Int.MAX_VALUE -> "+99"
            else -> ""
        }
    }

    fun getFolderImageResourceId(): Int {
        return when (folderType) {
            // User folders get a different icon when they have subfolders; unknown types fall back
            // to the closed-branch icon.
            FolderType.USER.value -> if (hasSubfolders) R.drawable.il_icon_sub_folder_open else R.drawable.il_icon_branch_close
            FolderType.INBOX.value -> R.drawable.il_icon_mail
            FolderType.SENT.value -> R.drawable.il_icon_sent
            FolderType.DRAFT.value -> R.drawable.il_icon_draft
            FolderType.TRASH.value -> R.drawable.il_icon_trash
            FolderType.SPAM.value -> R.drawable.il_icon_spam
            FolderType.OUTBOX.value -> R.drawable.il_icon_outbox
            FolderType.STARRED.value -> R.drawable.il_icon_star
            FolderType.UNREAD.value -> R.drawable.il_icon_unread
            else -> R.drawable.il_icon_branch_close
        }
    }

    /**
     * Sort key that puts the built-in folders first in a fixed order; user and unknown types all
     * share 8.
     */
    fun getOrder(): Int {
        return when (folderType) {
            FolderType.INBOX.value -> 0
            FolderType.UNREAD.value -> 1
            FolderType.STARRED.value -> 2
            FolderType.SPAM.value -> 3
            FolderType.DRAFT.value -> 4
            FolderType.SENT.value -> 5
            FolderType.TRASH.value -> 6
            FolderType.OUTBOX.value -> 7
            else -> 8
        }
    }

    fun getFolderType(): String {
        return folderType
    }

    fun getPath(): String {
        // Keeps everything up to and including the last dot, e.g. "INBOX.Work.Reports" gives
        // "INBOX.Work."; no dot (-1) or a leading dot (0) gives an empty path, which isRoot treats
        // as top level.
        val index = folderName.indexOfLast { it == '.' }
        val path = if (index <= 0) "" else {
            folderName.substring(0, index) + "."
        }
        return path
    }

    /**
     * Comes from AccountManager on each call, not from a value stored in the folder.
     */
    override fun userEmail(): String {
        return AccountManager.getCurrentEmail()
    }

    fun isDraft(): Boolean {
        return folderType == FolderType.DRAFT.value
    }

    fun isStarred(): Boolean {
        return folderType == FolderType.STARRED.value
    }

    fun isOutbox(): Boolean {
        return folderType == FolderType.OUTBOX.value
    }

    fun isOutboxOrDraft(): Boolean {
        return isOutbox() || isDraft()
    }

    fun isRoot(): Boolean {
        return getPath().isBlank()
    }

    fun isUser(): Boolean {
        return folderType == FolderType.USER.value
    }

    fun isUnread(): Boolean {
        return folderType == FolderType.UNREAD.value
    }

    companion object {
        /**
         * The unread count here is the number of locally stored mails for the current email from
         * mailSendDao, the same count folderOutbox uses.
         */
        fun folderDraft(): Folder {
             return Folder("Drafts", FolderType.DRAFT.value, false, AppMail.db.mailSendDao().count(AccountManager.getCurrentEmail()))
        }

        fun folderUnread(): Folder {
             return Folder("unread_app", FolderType.UNREAD.value, false, 0)
        }

        fun folderStarred(): Folder {
             return Folder("starred_app", FolderType.STARRED.value, false, 0)
        }

        fun folderInbox(): Folder {
             return Folder("INBOX", FolderType.INBOX.value, false, 0)
        }

        fun folderOutbox(): Folder {
             return Folder("send_app", FolderType.OUTBOX.value, false, AppMail.db.mailSendDao().count(AccountManager.getCurrentEmail()))
        }
    }
}
