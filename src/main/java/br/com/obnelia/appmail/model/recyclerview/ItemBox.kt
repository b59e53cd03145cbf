/*
 * Models one row of a mailbox list, such as a folder, mail, local draft, section header, news
 * entry, newsletter strip or remote alert. The Type says which row it is and which nullable fields
 * are set. Each secondary constructor fixes the Type and fills its matching field. Because this is
 * a data class whose primary constructor holds only type, the generated equals, hashCode and copy
 * look at type alone.
 */
package br.com.obnelia.appmail.model.recyclerview

import br.com.obnelia.appmail.model.Folder
import br.com.obnelia.appmail.model.MailPreview
import br.com.obnelia.appmail.model.News
import br.com.obnelia.appmail.model.RemoteAlertData

data class ItemBox(
        val type: Type
) {

    /**
     * The values are not contiguous: 4 and 10 are unused.
     */
    enum class Type(val value: Int) {
        FOLDER(0),
        MAIL(1),
        LOCAL_MAIL(2),
        SECTION(3),
        DELETE_ALL(5),
        NEWS(6),
        LOAD(7),
        FAIL(8),
        MSG(9),
        NEWSLETTER_STORIES(11),
        ALERT(12)
    }

    var isMailListEmpty: Boolean = false

    var isSelected: Boolean = false

    var folder: Folder? = null
        constructor(folder: Folder) : this(Type.FOLDER) {
            this.folder = folder
        }

    var mailPreview: MailPreview? = null
        constructor(mailPreview: MailPreview) : this(Type.MAIL) {
            this.mailPreview = mailPreview
        }

    /**
     * Only the LOCAL_MAIL constructor sets localId and isSending.
     */
    var localId: Long? = null
    var isSending: Boolean = false
    var news: News? = null

    var alert: RemoteAlertData? = null
        constructor(alert: RemoteAlertData) : this(Type.ALERT) {
            this.alert = alert
        }

    var newsLetterData: NewsLetterItemBox? = null

    var section: String? = null
        constructor(section: String) : this(Type.SECTION) {
            this.section = section
        }

    /**
     * This overload is told apart from the MAIL one by the extra localId. It sets LOCAL_MAIL while
     * still filling mailPreview.
     */
    constructor(mailPreview: MailPreview, localId: Long, isSending: Boolean = false) : this(Type.LOCAL_MAIL) {
        this.mailPreview = mailPreview
        this.localId = localId
        this.isSending = isSending
    }

    constructor(newsLetterData: NewsLetterItemBox) : this(Type.NEWSLETTER_STORIES) {
        this.newsLetterData = newsLetterData
    }

    constructor(news: News) : this(Type.NEWS) {
        this.news = news
    }
}
