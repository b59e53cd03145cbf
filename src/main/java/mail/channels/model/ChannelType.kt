package mail.channels.model

/** Kind of a stories channel: newsletter mails or news pages. */
enum class ChannelType { MAIL, NEWS }
