/* Part of the school server's stand-in (see SchoolServer): endpoints of one group of screens. */
package com.prirovik.schoolserver;

import static com.prirovik.schoolserver.SchoolServer.*;

final class AcademicRoutes {
    private AcademicRoutes() {
    }

    static void register() {
    }
}
