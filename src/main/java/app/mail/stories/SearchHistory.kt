/*
 * Keeps search queries for the current account, newest first and capped at maxSize, mirrored to
 * the disk cache. loadSuggestions merges the stored list into memory, and every add or remove
 * writes the list back.
 */
package app.mail.stories

import app.account.AccountManager
import app.cache2.CacheKey
import br.com.obnelia.appmail.AppMail

class SearchHistory(private val maxSize: Int) {

  /**
   * Built on first use from the email of the account current at that moment, and kept for this
   * object's lifetime.
   */
  private val key by lazy { createKey() }
  private var history = mutableListOf<String>()

  fun addQuery(query: String) {
    // A repeated query moves to the front: adding b to [a, b, c] gives [b, a, c].
    if (history.contains(query)) history.remove(query)
    history.add(0, query)
    saveHistory()
  }

  /**
   * Matches substrings, case-sensitively, and keeps recency order.
   */
  fun searchHistory(query: String): List<String> = history.filter { it.contains(query) }

  fun loadSuggestions(onUserSuggestionLoaded: () -> Unit) {
    AppMail.cacheDisk.getAsync(key, Array<String>::class.java) {
      addSuggestions(it as? Array<String>, onUserSuggestionLoaded)
    }
  }

  private fun addSuggestions(newSuggestions: Array<String>?, onUserSuggestionLoaded: () -> Unit) {
    // Stored entries are appended after any queries already in memory.
    newSuggestions?.takeIf { it.isNotEmpty() }?.also { history.addAll(it) }
    onUserSuggestionLoaded()
  }

  fun removeQuery(query: String) {
    if (history.contains(query)) history.remove(query)
    saveHistory()
  }

  private fun saveHistory() {
    // Keeps the newest entries: with maxSize 2, [c, b, a] becomes [c, b].
    if (history.size > maxSize) history = history.subList(0, maxSize)
    AppMail.cacheDisk.putAsync(key, history)
  }

  private fun createKey() = CacheKey.VIEW_SUGGESTIONS.buildKey(AccountManager.getCurrentEmail())
}
