package com.evsalix.stub;

/** The stand-in server's endpoints of one area. */
final class BrowseRoutes {
    private BrowseRoutes() {
    }

    static void install(StandInServer s) {
    }
}
