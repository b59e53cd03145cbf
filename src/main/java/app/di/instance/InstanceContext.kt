package app.di.instance

import app.di.parameter.Parameters
import app.di.scope.Scope
import logging.Logger

/**
 * Instance Context
 */
class InstanceContext(
    val logger: Logger,
    val scope: Scope,
    val parameters: Parameters? = null
)
