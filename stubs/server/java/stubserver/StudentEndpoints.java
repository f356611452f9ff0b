/*
 * Stub school server (see SchoolServer): the endpoints of the student screens.
 */
package stubserver;

import java.util.Map;

final class StudentEndpoints {

    static void register(Map<String, SchoolServer.Endpoint> endpoints) {
    }
}
