/*
 * Stand-in for the app's server: baijia groups, people, follows and spaces. Part of the backend stand-in (see Backend).
 */
package backend;

public class FindApi {

    static void install(Backend b) {
    }
}
