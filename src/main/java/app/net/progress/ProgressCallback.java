package app.net.progress;

/** Progress of a transfer as a fraction from 0 to 1; the last call passes exactly 1. */
public interface ProgressCallback {
    void onProgress(double progress);
}
