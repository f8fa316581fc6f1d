// Part of the stand-in of the app's server (stubs/server, see StubServer): not the app, and not the real server.
package stubserver;

/**
 * One server path of the stand-in server (see {@link StubServer}). It reads the request through
 * {@link Req} and the shared {@link State}, and returns the whole reply: usually an envelope
 * built with {@link StubServer#ok(Object)}, {@link StubServer#ok(String, Object)} or
 * {@link StubServer#fail(int, String)}. Any other returned object is written as JSON as it is.
 */
public interface Route {
    Object handle(Req r);
}
