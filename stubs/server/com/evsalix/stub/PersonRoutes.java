package com.evsalix.stub;

/** The stand-in server's endpoints of one area. */
final class PersonRoutes {
    private PersonRoutes() {
    }

    static void install(StandInServer s) {
    }
}
