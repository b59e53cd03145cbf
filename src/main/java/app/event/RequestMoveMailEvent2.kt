package app.event

// Same class as events.RequestContactMailEvent, under the name its users in this package import, so
// EventBus delivers it to the subscribers of either name. The contact screen receives the move
// chosen in a mail opened from it.
typealias RequestMoveMailEvent2 = events.RequestContactMailEvent
