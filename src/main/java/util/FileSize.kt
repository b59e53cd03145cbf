package util

// The size units under the name Mail's limits use.
typealias FileSize = ByteUnit
