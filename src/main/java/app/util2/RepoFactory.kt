package app.util2

import app.task.api.TaskCenterRepository

object RepoFactory : () -> TaskCenterRepository {
    /**
     * Each call builds a new TaskCenterRepository, and no instance is cached.
     */
    override fun invoke(): TaskCenterRepository {
        return TaskCenterRepository()
        }
    }

/** The task center repository the task helpers share. */
internal val taskCenterRepo: TaskCenterRepository by lazy(RepoFactory)
