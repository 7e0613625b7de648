/*
 * Singleton function value that constructs a new TaskCenterRepository each call.
 */
package app.taskcenter.ui

import app.task.api.TaskCenterRepository

object TaskCenterRepositoryFactory : (() -> TaskCenterRepository) {
    override fun invoke(): TaskCenterRepository {
        return TaskCenterRepository()
    }
}
