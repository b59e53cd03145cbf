/*
 * Names cache entries; buildKey joins the constant name, the email and each param's toString()
 * through KeyBuilder.
 */
package app.cache2

enum class CacheKey {
    VIEW_FOLDERS,
    VIEW_SUGGESTIONS,
    USER_INFO,
    SUB_FOLDERS,
    MAIL_LIST;

    fun buildKey(email: String, vararg params: Any): String {
        val tmp = params.map { it.toString() }

        return KeyBuilder(this.name, email).addParams(tmp).build()
    }
}
