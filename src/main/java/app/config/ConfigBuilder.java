/*
 * Collects Provider objects in insertion order, keeping duplicates, and turns them into a
 * ConfigSnapshot. The package-private copy constructor starts a new builder from a snapshot's
 * providers, so that list can be extended and rebuilt.
 */
package app.config;

import configapi.ProviderConfigBuilder;
import diagnostics.Logger;
import messages.MessageSource;
import providers.Provider;
import providers.ProviderAdapters;

import java.util.ArrayList;
import java.util.List;

public final class ConfigBuilder implements ProviderConfigBuilder {
    private static final Logger logger;
    final List providers;

    static {
        logger = Logger.getInstance();
    }

    ConfigBuilder() {
        this.providers = new ArrayList();
    }

    public ConfigBuilder addProvider(Provider provider) {
        // Null providers are rejected through the shared logger check before they can reach the
        // list.
        ConfigBuilder.logger.checkNotNull(provider, "cfg.nullProvider");
        this.providers.add(provider);
        return this;
    }

    public ConfigBuilder addWrappedProvider(MessageSource source) {
        this.providers.add(ProviderAdapters.wrap(source));
        return this;
    }

    public ConfigSnapshot build() {
        return new ConfigSnapshot(this);
    }

    ConfigBuilder(ConfigSnapshot snapshot) {
        this.providers = new ArrayList();
        // The providers are copied into a fresh list, so adding to this builder later leaves the
        // snapshot's own list unchanged.
        this.providers.addAll(snapshot.providers);
    }
}
