/*
 * Stand-in for the app's server: editing the profile. Part of the backend stand-in (see Backend).
 */
package backend;

public class MeApi {

    static void install(Backend b) {
    }
}
