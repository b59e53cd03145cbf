package serialization

// Gson's field-name annotation under the name VersionAlert imports.
typealias JsonName = com.google.gson.annotations.SerializedName
