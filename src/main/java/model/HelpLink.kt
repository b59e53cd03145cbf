package model

/** One entry of the Remote Config "help_links" list. */
class HelpLink(val title: String, val link: String)
