package L1

// Same class as events.DownloadSuccessEvent, under the name its users in this package import, so
// EventBus delivers it to the subscribers of either name.
typealias DownloadSuccessEvent = events.DownloadSuccessEvent
