/*
 * Collects field entries, each with a value reader, one message and its rules. isValid reads every
 * field again and records the ones that fail; showErrors reports only the recorded ones, so it
 * must come after isValid.
 */
package validator

import android.content.Context
import androidx.annotation.StringRes
import validation.FieldRule

/**
 * Holds rules for form fields. Each entry reads its field's value when validated and reports its
 * message through onError; clearing reports an empty message.
 */
class FormValidator(private val context: Context) {

    private class Entry(
        val value: () -> String,
        @StringRes val message: Int,
        val rules: List<FieldRule>,
        val onError: (String) -> Unit
    )

    private val entries = mutableListOf<Entry>()
    /**
     * Rebuilt by every call to isValid and empty before the first one, so an earlier showErrors
     * reports nothing.
     */
    private val failed = mutableListOf<Entry>()

    fun addRules(value: () -> String, @StringRes message: Int, rules: List<FieldRule>, onError: (String) -> Unit) {
        entries.add(Entry(value, message, rules, onError))
    }

    fun addRule(value: () -> String, @StringRes message: Int, rule: FieldRule, onError: (String) -> Unit) {
        addRules(value, message, listOf(rule), onError)
    }

    fun isValid(): Boolean {
        failed.clear()
        entries.filterTo(failed) { entry ->
            val value = entry.value()
            // any stops at the first failing rule, and all the rules of a field share one message;
            // with no entries at all, isValid returns true.
            entry.rules.any { !it.isValid(value) }
        }
        return failed.isEmpty()
    }

    fun showErrors() {
        // The message is resolved when shown, so it follows the context's current locale.
        failed.forEach { it.onError(context.getString(it.message)) }
    }

    fun clearErrors() {
        failed.clear()
        // Every entry, passing ones too, gets "", and the failed list is emptied, so showErrors
        // does nothing until isValid runs again.
        entries.forEach { it.onError("") }
    }
}
