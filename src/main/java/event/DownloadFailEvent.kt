package event

// Same class as events.DownloadFailEvent, under the name its users in this package import, so
// EventBus delivers it to the subscribers of either name.
typealias DownloadFailEvent = events.DownloadFailEvent
