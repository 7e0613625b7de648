package app.taskcenter.ui

import com.dalmevio.mse.entity.dto.task.UploadFileDTO
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun uploadVideoDispatchCoroutine(
    dto: UploadFileDTO,
    fragment: TaskCenterFragment,
    index: Int,
    callback: () -> Unit,
) {
    // Suspends the caller until the block finishes on the IO dispatcher; it
    // uploads video.
    withContext(Dispatchers.IO) {
        // A null uri uploads nothing, and this code never calls callback for it.
        dto.uri?.let { uri ->
            fragment.uploadVideo(uri, index, UploadFileDoneCallback(callback))
        }
    }
}
