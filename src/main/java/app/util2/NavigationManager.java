package app.util2;

import com.dalmevio.mse.entity.NavigationEntity;

/**
 * Lets a container screen (ViewPageActivity) show the title bar of the page it hosts: a hosted
 * page whose own bar is hidden hands its navigation to the listener set here.
 */
public class NavigationManager {

    public interface NavigationListener {
        void onNavigationChanged(NavigationEntity navigation);
    }

    private static NavigationListener navigationListener;

    public static void setNavigationListener(NavigationListener listener) {
        navigationListener = listener;
    }

    public static NavigationListener getNavigationListener() {
        return navigationListener;
    }
}
