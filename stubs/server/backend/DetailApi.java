/*
 * Stand-in for the app's server: the detail screens: comments, replies, likes, deletes, reports, tags. Part of the backend stand-in (see Backend).
 */
package backend;

public class DetailApi {

    static void install(Backend b) {
    }
}
