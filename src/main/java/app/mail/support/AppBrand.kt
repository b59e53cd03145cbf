/*
 * Three brand constants with no data attached; callers compare against them.
 */
package app.mail.support

enum class AppBrand { UOL, BOL, HOST }
