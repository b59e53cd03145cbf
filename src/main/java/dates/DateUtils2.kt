package dates

// The date helpers under the name this package's users import.
typealias DateUtils2 = util.DateUtils2
