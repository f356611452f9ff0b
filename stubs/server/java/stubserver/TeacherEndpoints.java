/*
 * Stub school server (see SchoolServer): the endpoints of the teacher screens.
 */
package stubserver;

import java.util.Map;

final class TeacherEndpoints {

    static void register(Map<String, SchoolServer.Endpoint> endpoints) {
    }
}
