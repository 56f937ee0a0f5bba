package com.evsalix.app.widget;

import c.ac;
import c.e_2;
import c.f;

import java.io.IOException;

/**
 * Reads the response through h().g() and discards the value. Failures are ignored.
 */
class ResponseDiscardCallback implements f {

    @Override
    public void a(e_2 call, ac response) {
        response.h().g();
    }

    @Override
    public void a(e_2 call, IOException e) {
    }
}
