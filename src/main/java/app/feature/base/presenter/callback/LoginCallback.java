package app.feature.base.presenter.callback;

/**
 * The outcome of a login request, for the login screens.
 */
public interface LoginCallback {

    void onLoginSuccess(Object loginResult);

    void onRequestFailed(String message, int httpCode, String url);
}
