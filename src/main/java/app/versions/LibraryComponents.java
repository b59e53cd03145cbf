package app.versions;

import android.content.Context;

import t6.c_2;
import t6.d_2;
import t6.q_2;

public abstract class LibraryComponents {
    public interface VersionExtractor {
        String extract(Object context);
    }

    /**
     * The version is fixed now; createWithExtractor computes it only when the container builds the
     * component.
     */
    public static c_2 createForLibrary(String libraryName, String version) {
        return c_2.l(LibraryInfo.create(libraryName, version), LibraryInfo.class);
    }

    public static c_2 createWithExtractor(String libraryName, VersionExtractor extractor) {
        return c_2.m(LibraryInfo.class).b(q_2.k(Context.class)).f(container -> createVersion(libraryName, extractor, container)).d();
    }

    /**
     * The extractor receives what the container returns for Context.class, and its result becomes
     * the version.
     */
    private static LibraryInfo createVersion(String libraryName, VersionExtractor extractor, d_2 container) {
        return LibraryInfo.create(libraryName, extractor.extract(container.get(Context.class)));
    }
}
