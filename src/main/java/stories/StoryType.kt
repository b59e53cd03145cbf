/*
 * Pairs each onboarding page with two string resource ids, its title and its text; pages are
 * passed around by ordinal, so the order of the constants is part of saved fragment state.
 */
package stories

import br.com.obnelia.appmail.R

/** The onboarding pages, each with its title and text. */
enum class StoryType(val title: Int, val description: Int) {
    ATTACHMENT(R.string.onboarding_attachment_title, R.string.onboarding_attachment_text),
    CONTACT_SEARCH(R.string.onboarding_contact_search_title, R.string.onboarding_contact_search_text),
    APP_PROTECTION(R.string.onboarding_app_protection_title, R.string.onboarding_app_protection_text),
    PAYMENT_SCHEDULER(R.string.onboarding_payment_scheduler_title, R.string.onboarding_payment_scheduler_text)
}
