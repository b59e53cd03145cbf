/*
 * Declares a sealed base for main-thread coroutine dispatchers that also support delays.
 */
package app.dispatch.main

import kotlinx.coroutines.Delay
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.MainCoroutineDispatcher

@OptIn(InternalCoroutinesApi::class)
public sealed class HandlerMainDispatcher : MainCoroutineDispatcher(), Delay
