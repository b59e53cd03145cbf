package app.di.platform

// Koin's platform tools (lazy mode, locking) under the name their callers import.
typealias Identity = org.koin.mp.KoinPlatformTools
