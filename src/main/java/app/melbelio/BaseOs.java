/*
 * Wraps another OsApi and passes its calls straight through. Arguments go on unchanged, and
 * results and ErrnoException come back as the wrapped object gives them. Subclasses can override
 * single calls and use the protected os field to reach the wrapped object.
 */
package app.melbelio;

import android.system.ErrnoException;
import android.system.Os;
import android.system.StructStat;
import android.system.StructStatVfs;
import android.util.MutableLong;

import java.io.FileDescriptor;
import java.io.InterruptedIOException;
import java.nio.ByteBuffer;

/**
 * The OsApi that forwards every call to the Os object it wraps; DiskTimingOs overrides its calls to time them.
 */
public class BaseOs implements OsApi {

    /**
     * The wrapped implementation; it is protected so that subclasses can call it around their own
     * work.
     */
    protected final OsApi os;

    /**
     * The wrapper keeps whatever object it is given, and a null os fails only when a forwarded
     * call runs.
     */
    public BaseOs(OsApi os) {
        this.os = os;
    }

    public void close(FileDescriptor fd) throws ErrnoException {
        Os.close(fd);
    }

    @Override
    public void chmod(String path, int mode) throws ErrnoException {
        os.chmod(path, mode);
    }

    @Override
    public void fchmod(FileDescriptor fd, int mode) throws ErrnoException {
        os.fchmod(fd, mode);
    }

    @Override
    public StructStatVfs fstatvfs(FileDescriptor fd) throws ErrnoException {
        return os.fstatvfs(fd);
    }

    @Override
    public void fsync(FileDescriptor fd) throws ErrnoException {
        os.fsync(fd);
    }

    @Override
    public int pwrite(FileDescriptor fd, byte[] bytes, int byteOffset, int byteCount, long offset) throws ErrnoException, InterruptedIOException {
        // The absolute file offset is passed on as is; this overload writes without using the
        // descriptor's current position.
        return os.pwrite(fd, bytes, byteOffset, byteCount, offset);
    }

    @Override
    public FileDescriptor open(String path, int flags, int mode) throws ErrnoException {
        return os.open(path, flags, mode);
    }

    @Override
    public StructStat fstat(FileDescriptor fd) throws ErrnoException {
        return os.fstat(fd);
    }

    @Override
    public long sendfile(FileDescriptor outFd, FileDescriptor inFd, MutableLong offset, long byteCount) throws ErrnoException {
        // The same MutableLong object is handed on, so any offset update the wrapped call makes is
        // seen by the caller.
        return os.sendfile(outFd, inFd, offset, byteCount);
    }

    @Override
    public int readMessage(FileDescriptor fd, Object[] ancillaryFileDescriptors, int[] messageIntegers, int[] messageBytes) throws ErrnoException, InterruptedIOException {
        return os.readMessage(fd, ancillaryFileDescriptors, messageIntegers, messageBytes);
    }

    @Override
    public int writeMessage(FileDescriptor fd, Object[] ancillaryFileDescriptors, int[] messageIntegers, int[] messageBytes) throws ErrnoException, InterruptedIOException {
        return os.writeMessage(fd, ancillaryFileDescriptors, messageIntegers, messageBytes);
    }

    @Override
    public void chown(String path, int uid, int gid) throws ErrnoException {
        os.chown(path, uid, gid);
    }

    @Override
    public String readlink(String path) throws ErrnoException {
        return os.readlink(path);
    }

    @Override
    public void symlink(String oldPath, String newPath) throws ErrnoException {
        os.symlink(oldPath, newPath);
    }

    @Override
    public String realpath(String path) throws ErrnoException {
        return os.realpath(path);
    }

    @Override
    public int pread(FileDescriptor fd, byte[] bytes, int byteOffset, int byteCount, long offset) throws ErrnoException, InterruptedIOException {
        // This positioned read is the array form; the ByteBuffer form further down forwards the
        // same way.
        return os.pread(fd, bytes, byteOffset, byteCount, offset);
    }

    @Override
    public StructStat stat(String path) throws ErrnoException {
        return os.stat(path);
    }

    @Override
    public void posixFallocate(FileDescriptor fd, long offset, long length) throws ErrnoException {
        os.posixFallocate(fd, offset, length);
    }

    @Override
    public int read(FileDescriptor fd, byte[] bytes, int byteOffset, int byteCount) throws ErrnoException, InterruptedIOException {
        return os.read(fd, bytes, byteOffset, byteCount);
    }

    @Override
    public void mkdir(String path, int mode) throws ErrnoException {
        os.mkdir(path, mode);
    }

    @Override
    public void lchown(String path, int uid, int gid) throws ErrnoException {
        os.lchown(path, uid, gid);
    }

    @Override
    public int write(FileDescriptor fd, byte[] bytes, int byteOffset, int byteCount) throws ErrnoException, InterruptedIOException {
        return os.write(fd, bytes, byteOffset, byteCount);
    }

    /**
     * Kept apart from stat so that the wrapped object can treat symbolic links differently.
     */
    @Override
    public StructStat lstat(String path) throws ErrnoException {
        return os.lstat(path);
    }

    @Override
    public StructStatVfs statvfs(String path) throws ErrnoException {
        return os.statvfs(path);
    }

    @Override
    public int pread(FileDescriptor fd, ByteBuffer buffer, long offset) throws ErrnoException, InterruptedIOException {
        // The buffer object itself is handed on, so position changes made by the wrapped call
        // reach the caller.
        return os.pread(fd, buffer, offset);
    }

    @Override
    public void remove(String path) throws ErrnoException {
        os.remove(path);
    }

    @Override
    public int write(FileDescriptor fd, ByteBuffer buffer) throws ErrnoException, InterruptedIOException {
        return os.write(fd, buffer);
    }

    @Override
    public void mkfifo(String path, int mode) throws ErrnoException {
        os.mkfifo(path, mode);
    }

    @Override
    public int read(FileDescriptor fd, ByteBuffer buffer) throws ErrnoException, InterruptedIOException {
        return os.read(fd, buffer);
    }

    /**
     * Declares no ErrnoException, so the wrapped rename cannot throw a checked exception here.
     */
    @Override
    public void rename(String oldPath, String newPath) {
        os.rename(oldPath, newPath);
    }

    @Override
    public void fchown(FileDescriptor fd, int uid, int gid) throws ErrnoException {
        os.fchown(fd, uid, gid);
    }

    @Override
    public int pwrite(FileDescriptor fd, ByteBuffer buffer , long offset) throws ErrnoException, InterruptedIOException {
        return os.pwrite(fd, buffer, offset);
    }

    @Override
    public long lseek(FileDescriptor fd, long offset, int whence) throws ErrnoException {
        // The whence value is passed on without checks.
        return os.lseek(fd, offset, whence);
    }

    @Override
    public void link(String oldPath, String newPath) throws ErrnoException {
        os.link(oldPath, newPath);
    }
}
