/*
 * Record for one MailStory row, matching the table created in MIGRATION_9_10.
 */
package br.com.obnelia.appmail.database

@Suppress("ConstructorParameterNaming")
class MailStory(
    val channelId: String,
    val folderName: String,
    val uid: Long,
    val account: String,
    val date: Long,
    val unseen: Boolean,
)
