package basic.app;

import android.content.Context;

/** The application context, kept once the application starts so helpers without a context can use it. */
public final class AppContext {

    private static Context context;

    public static void init(Context base) {
        Context app = base.getApplicationContext();
        context = app != null ? app : base;
    }

    public static Context getContext() {
        return context;
    }
}
