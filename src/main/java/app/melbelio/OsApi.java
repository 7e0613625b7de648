/*
 * Declares the file and descriptor operations that DiskTimingOs overrides and times, using the
 * android.system types ErrnoException, StructStat and StructStatVfs. getInstance casts the object
 * found inside Libcore.os to this type before wrapping it.
 */
package app.melbelio;

import android.system.ErrnoException;
import android.system.StructStat;
import android.system.StructStatVfs;
import android.util.MutableLong;

import java.io.FileDescriptor;
import java.io.InterruptedIOException;
import java.nio.ByteBuffer;

/**
 * 操作系统接口 文件相关
 */
public interface OsApi {

    void chmod(String path, int mode) throws ErrnoException;
    void fchmod(FileDescriptor fd, int mode) throws ErrnoException;
    StructStatVfs fstatvfs(FileDescriptor fd) throws ErrnoException;
    void fsync(FileDescriptor fd) throws ErrnoException;
    /**
     * The trailing offset gives the file position explicitly, unlike write, which takes none.
     */
    int pwrite(FileDescriptor fd, byte[] bytes, int byteOffset, int byteCount, long offset) throws ErrnoException, InterruptedIOException;
    FileDescriptor open(String path, int flags, int mode) throws ErrnoException;
    StructStat fstat(FileDescriptor fd) throws ErrnoException;
    /**
     * offset is a MutableLong so the call can hand an updated position back to the caller.
     */
    long sendfile(FileDescriptor outFd, FileDescriptor inFd, MutableLong offset, long byteCount) throws ErrnoException;
    /**
     * The array arguments carry ancillary descriptors and message data in both directions;
     * readMessage and writeMessage share one shape.
     */
    int readMessage(FileDescriptor fd, Object[] ancillaryFileDescriptors, int[] messageIntegers, int[] messageBytes) throws ErrnoException, InterruptedIOException;
    int writeMessage(FileDescriptor fd, Object[] ancillaryFileDescriptors, int[] messageIntegers, int[] messageBytes) throws ErrnoException, InterruptedIOException;
    void chown(String path, int uid, int gid) throws ErrnoException;
    String readlink(String path) throws ErrnoException;
    void symlink(String oldPath, String newPath) throws ErrnoException;
    String realpath(String path) throws ErrnoException;
    /**
     * Read counterpart of pwrite, also with an explicit file position.
     */
    int pread(FileDescriptor fd, byte[] bytes, int byteOffset, int byteCount, long offset) throws ErrnoException, InterruptedIOException;
    StructStat stat(String path) throws ErrnoException;
    void posixFallocate(FileDescriptor fd, long offset, long length) throws ErrnoException;
    int read(FileDescriptor fd, byte[] bytes, int byteOffset, int byteCount) throws ErrnoException, InterruptedIOException;
    void mkdir(String path, int mode) throws ErrnoException;
    void lchown(String path, int uid, int gid) throws ErrnoException;
    int write(FileDescriptor fd, byte[] bytes, int byteOffset, int byteCount) throws ErrnoException, InterruptedIOException;
    StructStat lstat(String path) throws ErrnoException;
    StructStatVfs statvfs(String path) throws ErrnoException;
    /**
     * The byte[] and ByteBuffer overloads of pread, pwrite, read and write are separate methods,
     * so each must be implemented on its own.
     */
    int pread(FileDescriptor fd, ByteBuffer buffer, long offset) throws ErrnoException, InterruptedIOException;
    void remove(String path) throws ErrnoException;
    int write(FileDescriptor fd, ByteBuffer buffer) throws ErrnoException, InterruptedIOException;
    void mkfifo(String path, int mode) throws ErrnoException;
    int read(FileDescriptor fd, ByteBuffer buffer) throws ErrnoException, InterruptedIOException;
    /**
     * Only method here without a checked exception, so implementations cannot throw ErrnoException
     * from it.
     */
    void rename(String oldPath, String newPath);
    void fchown(FileDescriptor fd, int uid, int gid) throws ErrnoException;
    int pwrite(FileDescriptor fd, ByteBuffer buffer , long offset) throws ErrnoException, InterruptedIOException;
    /**
     * whence selects how offset is applied; the return value is the resulting file position.
     */
    long lseek(FileDescriptor fd, long offset, int whence) throws ErrnoException;
    void link(String oldPath, String newPath) throws ErrnoException;
}
