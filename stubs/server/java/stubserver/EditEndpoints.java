/*
 * Stub school server (see SchoolServer): the endpoints of the edit screens.
 */
package stubserver;

import java.util.Map;

final class EditEndpoints {

    static void register(Map<String, SchoolServer.Endpoint> endpoints) {
    }
}
