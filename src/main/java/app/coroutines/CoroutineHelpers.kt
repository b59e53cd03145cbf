/*
 * Starts a suspend block at once on the calling thread, with no dispatch, using internal
 * kotlinx.coroutines APIs that the suppression makes reachable. runUndispatched sends the block's
 * outcome to a completion continuation. runSuspending hands the outcome to a ScopeCoroutine and
 * returns it, or returns COROUTINE_SUSPENDED while the result is still pending.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.coroutines

import kotlinx.coroutines.internal.ScopeCoroutine
import kotlinx.coroutines.internal.restoreThreadContext
import kotlinx.coroutines.internal.updateThreadContext
import kotlinx.coroutines.CompletedExceptionally
import kotlinx.coroutines.COMPLETING_WAITING_CHILDREN
import kotlinx.coroutines.unboxState
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.jvm.internal.probeCoroutineCreated
import kotlin.coroutines.jvm.internal.probeCoroutineResumed

fun <R, T> runUndispatched(
    block: suspend (R) -> T,
    receiver: R,
    completion: Continuation<T>
) {
    val actualCompletion = probeCoroutineCreated(completion)
    val result = try {
        val context = actualCompletion.context
        // Installs the context's thread-local elements for the time the block runs, and the
        // finally puts the old values back even if the block throws.
        val oldValue = updateThreadContext(context, null)
        try {
            probeCoroutineResumed(actualCompletion)
            block.startCoroutineUninterceptedOrReturn(receiver, actualCompletion)
        } finally {
            restoreThreadContext(context, oldValue)
        }
    } catch (e: Throwable) {
        actualCompletion.resumeWith(Result.failure(e))
        return
    }
    // A suspended block resumes completion itself later, so completion is resumed here only for a
    // direct result.
    if (result !== COROUTINE_SUSPENDED) {
        @Suppress("UNCHECKED_CAST")
        actualCompletion.resumeWith(Result.success(result as T))
    }
}

internal fun <T> runSuspending(node: ScopeCoroutine<T>, value: Any?, block: suspend (Any?) -> T): Any? {
    val result: Any? = try {
        block.startCoroutineUninterceptedOrReturn(value, node)
    } catch (e: Throwable) {
        CompletedExceptionally(e)
    }

    if (result === COROUTINE_SUSPENDED) {
        return COROUTINE_SUSPENDED
    }

    // Passes the outcome to the scope coroutine, where a thrown error arrives wrapped in
    // CompletedExceptionally.
    val raisedResult = node.makeCompletingOnce(result)

    // The scope still has running children, so the final value comes later and the caller must
    // treat this as suspended.
    if (raisedResult === COMPLETING_WAITING_CHILDREN) {
        return COROUTINE_SUSPENDED
    }

    if (raisedResult is CompletedExceptionally) {
        throw raisedResult.cause
    }

    return raisedResult.unboxState()
}
