package json

// Gson's field-name annotation under the name the models here import.
typealias JsonName = com.google.gson.annotations.SerializedName
