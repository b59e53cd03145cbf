/*
 * Immutable LibraryInfo value holding a library name and version, both required to be non-null by
 * the constructor. equals, hashCode and toString all derive from those two fields.
 */
package app.versions;

final class LibraryVersionValue extends LibraryInfo {
    private final String libraryName;
    private final String version;

    LibraryVersionValue(String libraryName, String version) {
        if(libraryName == null) {
            throw new NullPointerException("Null libraryName");
        }

        this.libraryName = libraryName;

        if(version == null) {
            throw new NullPointerException("Null version");
        }

        this.version = version;
    }

    @Override
    public boolean equals(Object obj) {
        boolean result = true;
        if(obj == this) {
            return true;
        }

        // Equality accepts any LibraryInfo, not only this class, and compares name and version
        // with String.equals.
        if((obj instanceof LibraryInfo)) {
            if(this.libraryName.equals(((LibraryInfo) obj).getLibraryName())) {
                if (this.version.equals(((LibraryInfo) obj).getVersion())) {
                    return result;
                }
            }
            result = false;

            return result;
        }

        return false;
    }

    @Override  // app.versions.LibraryInfo
    public String getLibraryName() {
        return this.libraryName;
    }

    @Override  // app.versions.LibraryInfo
    public String getVersion() {
        return this.version;
    }

    @Override
    public int hashCode() {
        // The name hash is mixed with the constant 1000003 before the version hash is XOR-ed in.
        // Equal names and versions therefore always give equal hashes, which matches equals.
        return (((this.libraryName.hashCode() ^ 1000003) * 1000003)) ^ this.version.hashCode();
    }

    @Override
    public String toString() {
        return "LibraryVersion{libraryName=" + this.libraryName + ", version=" + this.version + "}";
    }
}
