/*
 * Stand-in for the app's server: the circle feeds. Part of the backend stand-in (see Backend).
 */
package backend;

public class FeedApi {

    static void install(Backend b) {
    }
}
