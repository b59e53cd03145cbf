package json

// Gson's field-name annotation under the name MailData imports.
typealias FieldName = com.google.gson.annotations.SerializedName
