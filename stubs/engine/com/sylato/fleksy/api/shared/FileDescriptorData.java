// Stand-in for the typing engine's pack locator (the native engine is not available): a language
// pack given either by its file path or by a descriptor with the offset and length of the pack
// inside that file (an uncompressed asset).
package com.sylato.fleksy.api.shared;

import java.io.FileDescriptor;

public class FileDescriptorData {
    public final String path;
    public final FileDescriptor fd;
    public final long offset;
    public final long length;

    public FileDescriptorData(String path) {
        this(path, null, 0, -1);
    }

    public FileDescriptorData(FileDescriptor fd, long offset, long length) {
        this(null, fd, offset, length);
    }

    private FileDescriptorData(String path, FileDescriptor fd, long offset, long length) {
        this.path = path;
        this.fd = fd;
        this.offset = offset;
        this.length = length;
    }
}
