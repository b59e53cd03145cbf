package R

import okio.FileSystem
import okio.Path
import okio.buffer
import app.store.Writer

class AtomicFileWriter<T : Any>(
    fileSystem: FileSystem,
    path: Path,
    serializer: FileSerializer<T>
) : FileWriterBase<T>(fileSystem, path, serializer), Writer<T> {

    /**
     * Exceptions from opening, serializing or flushing propagate to the caller after both use
     * blocks have closed the sink and the handle.
     */
    override suspend fun write(value: T) {
        checkNotClosed()

        // Perform the write (will throw if it fails)
        fileSystem.openReadWrite(path)
            .use { handle ->
                // Buffered sink over the handle, starting at the default offset
                handle.sink().buffer().use {
                    serializer.serialize(value, it)
                    it.emit()
                    handle.flush()
                }
            }
    }

}
