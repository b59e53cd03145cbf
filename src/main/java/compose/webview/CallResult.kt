/*
 * Wraps an async result as either SuccessResult with its data or ErrorResult with its exception.
 */
package compose.webview

sealed class CallResult{
    data class SuccessResult(val data: Any?) : CallResult() {
        override fun toString() = "Success(data=$data)"
    }
    data class ErrorResult(val exception: Exception) : CallResult() {
        override fun toString() = "Error(exception=$exception)"
    }
}
