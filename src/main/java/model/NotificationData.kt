package model

// Same class as app.push.model.NotificationData, under the name JaiminhoPushNotificationDetailActivity imports.
typealias NotificationData = app.push.model.NotificationData
