package app.mail.event

// Same class as app.network.model.NetworkStatusEvent, under the name its users in this package
// import, so EventBus delivers it to the subscribers of either name.
typealias NetworkStatusEvent = app.network.model.NetworkStatusEvent
