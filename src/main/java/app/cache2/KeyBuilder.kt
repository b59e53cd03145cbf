/*
 * Builds a '#'-separated key from key, email, then every added param in order, so MAIL_LIST, x and
 * 3 give MAIL_LIST#x#3.
 */
package app.cache2

internal class KeyBuilder(
    private val key: String,
    private val email: String) {

    private val params = mutableListOf<String>()

    fun addParams(params: List<String>): KeyBuilder {
        params.forEach {
            this.params.add(it)
        }

        return this
    }

    fun build(): String {
        var result = key + "#" + email;
        params.forEach {
            val t = "#$it"
            result += t
        }

        return result
    }
}
