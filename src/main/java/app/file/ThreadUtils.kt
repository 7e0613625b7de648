package app.file

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * Work that must stay off the main thread, such as database writes, run one after another on a
 * background thread.
 */
object ThreadUtils {

    private val executor: ExecutorService = Executors.newSingleThreadExecutor()

    fun execute(task: () -> Unit) {
        executor.execute(task)
    }
}
