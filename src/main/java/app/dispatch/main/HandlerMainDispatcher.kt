package app.dispatch.main

import o9.E0_2
import o9.V_2

/**
 * Because it is sealed, only this package and module can subclass it.
 */
public sealed class HandlerMainDispatcher : E0_2(), V_2
