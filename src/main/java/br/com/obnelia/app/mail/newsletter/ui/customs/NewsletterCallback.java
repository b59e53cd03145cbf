/*
 * Declares no members of its own; every method comes from ChannelsResult.
 */
package br.com.obnelia.app.mail.newsletter.ui.customs;

import mail.channels.data.ChannelsResult;

public interface NewsletterCallback extends ChannelsResult {
}
