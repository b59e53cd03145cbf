/*
 * Exception whose message embeds the whole json text that failed parsing or validation.
 */
package br.com.obnelia.appmail.requests.retrofit.exception

class SchemaValidatorException(json : String) : Exception("Error to parse or validate schema of json: $json"){

}
