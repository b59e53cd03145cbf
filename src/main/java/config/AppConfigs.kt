package config

import br.com.obnelia.appmail.AppMail

/** The app's configuration as the mailbox registers it: the device and Remote Config values of this start. */
class AppConfigs(
    val device: Any = AppMail.config,
    val remote: Any = AppMail.configFirebaseManager
)
