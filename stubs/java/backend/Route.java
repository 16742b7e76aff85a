/*
 * Stand-in for the app's backend, written for this project: one path of the stand-in server. It
 * answers a JSON body (JsonElement), a text page (String) or a full StubServer.Reply, or throws
 * Store.Fail for an answer other than success.
 */
package backend;

interface Route {
    Object handle(Request r) throws Exception;
}
