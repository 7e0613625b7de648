package app.main.core;

/** Reloads a screen after an action changed its data: ActionHandler passes the screen's uri and params. */
public interface ActionRefresher {
    void refresh(String uri, String params);
}
