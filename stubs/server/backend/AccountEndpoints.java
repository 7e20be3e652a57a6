// Part of the backend stand-in (see BackendServer): accounts, sign-in and profiles.
package backend;

/**
 * The account endpoints.
 */
class AccountEndpoints {

    static void register(BackendServer server) {
    }
}
