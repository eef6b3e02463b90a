// Stand-in for one area of the app servers (part of the stand-in server).
package cc.elnoria.stubs.server;

/** One area's routes (accounts, uploads, POI ...), listed in {@link StubServer#AREAS}. */
public interface Routes {
    /** Adds the area's routes; the REST API's go under router.under(StubServer.API, 0). */
    void register(Router router);

    /** At the server's start, with the fresh store: hands seed data on to other stand-ins (e.g. the chat server's groups). */
    default void start(Store store) {
    }
}
