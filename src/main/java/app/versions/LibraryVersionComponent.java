/*
 * Provides a UserAgentProvider built from every LibraryInfo registered in the component set,
 * formatted as name/version pairs separated by spaces. The set is formatted once, at construction.
 * On each call, getUserAgent appends the entries that VersionRegistry currently reports, so those
 * can change after startup.
 */
package app.versions;

import java.util.Iterator;
import java.util.Set;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.Dependency;

public class LibraryVersionComponent implements UserAgentProvider {
    private final String userAgent;
    private final VersionRegistry versionProvider;

    LibraryVersionComponent(Set set, VersionRegistry versionProvider) {
        this.userAgent = LibraryVersionComponent.formatVersions(set);
        this.versionProvider = versionProvider;
    }

    public static Component component() {
        return Component.builder(UserAgentProvider.class).add(Dependency.setOf(LibraryInfo.class)).factory(container -> LibraryVersionComponent.create(container)).build();
    }

    private static UserAgentProvider create(ComponentContainer container) {
        return new LibraryVersionComponent(container.setOf(LibraryInfo.class), VersionRegistry.getInstance());
    }

    /**
     * Example: entries a/1 and b/2 give "a/1 b/2", and an empty set gives an empty string. The
     * order follows the set's iterator.
     */
    private static String formatVersions(Set set) {
        StringBuilder builder = new StringBuilder();
        Iterator iterator = set.iterator();
        while(iterator.hasNext()) {
            Object item = iterator.next();
            builder.append(((LibraryInfo) item).getLibraryName());
            builder.append('/');
            builder.append(((LibraryInfo) item).getVersion());
            if(iterator.hasNext()) {
                builder.append(' ');
            }
        }

        return builder.toString();
    }

    @Override
    public String getUserAgent() {
        // With no registry entries, the cached string is returned unchanged, so no trailing space
        // is added.
        if(this.versionProvider.getVersions().isEmpty()) {
            return this.userAgent;
        }

        return this.userAgent + " " + LibraryVersionComponent.formatVersions(this.versionProvider.getVersions());
    }
}
