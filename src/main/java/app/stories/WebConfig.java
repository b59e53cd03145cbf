/*
 * Declares four String getters: flash JSON, cookies, base URL and URL.
 */
package app.stories;

/** Where the Flash news page is and the cookie it gets. */
public interface WebConfig {
    String getFlashJson();

    String getCookies();

    String getBaseUrl();

    String getUrl();
}
