/*
 * Compares and hashes Bundles by content rather than identity. deepEquals checks sizes and then
 * walks the keys of the first bundle, recursing into nested Bundles and comparing arrays element
 * by element. deepHash folds per-value hashes using the same type dispatch. Both helpers are
 * stateless and private, reached only through the two public wrappers.
 */
package app.state

import android.os.Bundle

object BundleComparer {
    fun bundlesEqual(a: Bundle, b: Bundle): Boolean {
        return deepEquals(a, b)
    }
    fun bundleHash(bundle: Bundle): Int {
        return deepHash(bundle)
    }

    private fun deepEquals(a: Bundle, b: Bundle): Boolean {
        if (a === b) return true
        if (a.size() != b.size()) return false

        for (key in a.keySet()) {
            val va = a.get(key)
            val vb = b.get(key)

            // This covers both-null values and equal non-array values such as boxed numbers or
            // strings; past it, a single null is a mismatch.
            if (va == vb) continue
            if (va == null || vb == null) return false

            when {
                va is Bundle && vb is Bundle -> if (!deepEquals(va, vb)) return false
                // Arrays need content checks because == on them compares references. Object arrays
                // use contentDeepEquals so nested arrays are compared too, and each primitive
                // array type has its own overload.
                va is Array<*> && vb is Array<*> -> if (!va.contentDeepEquals(vb)) return false
                va is ByteArray && vb is ByteArray -> if (!va.contentEquals(vb)) return false
                va is ShortArray && vb is ShortArray -> if (!va.contentEquals(vb)) return false
                va is IntArray && vb is IntArray -> if (!va.contentEquals(vb)) return false
                va is LongArray && vb is LongArray -> if (!va.contentEquals(vb)) return false
                va is FloatArray && vb is FloatArray -> if (!va.contentEquals(vb)) return false
                va is DoubleArray && vb is DoubleArray -> if (!va.contentEquals(vb)) return false
                va is CharArray && vb is CharArray -> if (!va.contentEquals(vb)) return false
                va is BooleanArray && vb is BooleanArray -> if (!va.contentEquals(vb)) return false
                else -> if (va != vb) return false
            }
        }
        return true
    }

    private fun deepHash(bundle: Bundle): Int {
        // Only values feed the hash, not key names: one key holding Int 5 gives 31 * 1 + 5 = 36,
        // and an empty bundle gives 1.
        var result = 1
        for (key in bundle.keySet()) {
            val value = bundle.get(key)
            val valueHashCode = when (value) {
                is Bundle -> deepHash(value)
                is Array<*> -> value.contentDeepHashCode()
                is ByteArray -> value.contentHashCode()
                is ShortArray -> value.contentHashCode()
                is IntArray -> value.contentHashCode()
                is LongArray -> value.contentHashCode()
                is FloatArray -> value.contentHashCode()
                is DoubleArray -> value.contentHashCode()
                is CharArray -> value.contentHashCode()
                is BooleanArray -> value.contentHashCode()
                else -> value?.hashCode() ?: 0
            }
            result = 31 * result + valueHashCode
        }
        return result
    }
}
