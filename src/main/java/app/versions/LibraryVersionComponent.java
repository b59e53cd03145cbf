package app.versions;

import java.util.Iterator;
import java.util.Set;

import t6.c_2;
import t6.d_2;
import t6.q_2;

public class LibraryVersionComponent implements UserAgentProvider {
    private final String userAgent;
    private final VersionRegistry versionProvider;

    LibraryVersionComponent(Set set, VersionRegistry versionProvider) {
        // Built once from the injected set; registry versions are read again on every getUserAgent
        // call.
        this.userAgent = LibraryVersionComponent.formatVersions(set);
        this.versionProvider = versionProvider;
    }

    public static c_2 component() {
        return c_2.c(UserAgentProvider.class).b(q_2.o(LibraryInfo.class)).f(container -> LibraryVersionComponent.create(container)).d();
    }

    private static UserAgentProvider create(d_2 container) {
        return new LibraryVersionComponent(container.e(LibraryInfo.class), VersionRegistry.getInstance());
    }

    /**
     * Writes "name/version" pairs separated by single spaces with no trailing space, in set
     * iteration order; {a 1, b 2} gives "a/1 b/2". An empty set gives an empty string.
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
        // When the registry is empty, the joining space is left out.
        if(this.versionProvider.getVersions().isEmpty()) {
            return this.userAgent;
        }

        return this.userAgent + " " + LibraryVersionComponent.formatVersions(this.versionProvider.getVersions());
    }
}
