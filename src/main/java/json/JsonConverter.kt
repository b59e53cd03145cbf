package json

// Gson under the name the JSON readers here import.
typealias JsonConverter = com.google.gson.Gson
