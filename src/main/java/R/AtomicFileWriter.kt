package R

import Y9.E_2
import Y9.J_2
import Y9.i_2
import Y9.k_2
import app.store.Writer

class AtomicFileWriter<T : Any>(
    fileSystem: k_2,
    path: J_2,
    serializer: FileSerializer<T>
) : FileWriterBase<T>(fileSystem, path, serializer), Writer<T> {

    /**
     * Exceptions from opening, serializing or flushing propagate to the caller after both use
     * blocks have closed the sink and the handle.
     */
    override suspend fun write(value: T) {
        checkNotClosed()

        // Perform the write (will throw if it fails)
        fileSystem.j(path)
            .use { handle ->
                // Buffered sink over the handle, starting at the default offset
                E_2.c(i_2.E0(handle, 0L, 1, null)).use {
                    serializer.serialize(value, it)
                    handle.flush()
                }
            }
    }

}
