package com.evsalix.stub;

/** The stand-in server's endpoints of one area. */
final class AccountRoutes {
    private AccountRoutes() {
    }

    static void install(StandInServer s) {
    }
}
