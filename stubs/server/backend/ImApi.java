/*
 * Stand-in for the app's server: chat groups and the assistant's inbox. Part of the backend stand-in (see Backend).
 */
package backend;

public class ImApi {

    static void install(Backend b) {
    }
}
