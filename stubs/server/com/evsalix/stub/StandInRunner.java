// Test runner that starts the stand-in server once per JVM and points the app at it with the evsalix.server.url
// setting (read by AppConfig). The stand-in classes (and Gson, which their
// data is made of) are shared with Robolectric's sandbox, so tests see its state.
package com.evsalix.stub;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

public class StandInRunner extends RobolectricTestRunner {
    static {
        System.setProperty("evsalix.server.url", StandInServer.get().url());
    }

    public StandInRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("com.evsalix.stub").doNotAcquirePackage("com.google.gson").build();
    }
}
