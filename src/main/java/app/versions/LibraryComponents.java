/*
 * Builds Firebase components that each contribute one LibraryInfo into a set. createForLibrary
 * uses a fixed version string. createWithExtractor declares a required Context dependency and
 * computes the version from that Context when the container creates the instance.
 */
package app.versions;

import android.content.Context;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.Dependency;

public abstract class LibraryComponents {
    public interface VersionExtractor {
        String extract(Object context);
    }

    public static Component createForLibrary(String libraryName, String version) {
        return Component.intoSet(LibraryInfo.create(libraryName, version), LibraryInfo.class);
    }

    public static Component createWithExtractor(String libraryName, VersionExtractor extractor) {
        return Component.intoSetBuilder(LibraryInfo.class).add(Dependency.required(Context.class)).factory(container -> createVersion(libraryName, extractor, container)).build();
    }

    /**
     * The Context is looked up from the container and handed to the extractor, whose result
     * becomes the version passed to LibraryInfo.create.
     */
    private static LibraryInfo createVersion(String libraryName, VersionExtractor extractor, ComponentContainer container) {
        return LibraryInfo.create(libraryName, extractor.extract(container.get(Context.class)));
    }
}
