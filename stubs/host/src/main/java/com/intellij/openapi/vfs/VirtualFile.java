// Stand-in for the IDE host: a virtual file over the local file system.
package com.intellij.openapi.vfs;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;

public final class VirtualFile {
  private final Path nioPath;

  private VirtualFile(Path nioPath) {
    this.nioPath = nioPath;
  }

  public static VirtualFile of(Path path) {
    return new VirtualFile(path.toAbsolutePath().normalize());
  }

  public Path getNioPath() {
    return nioPath;
  }

  public String getPath() {
    return nioPath.toString().replace('\\', '/');
  }

  public String getName() {
    Path name = nioPath.getFileName();
    return name == null ? getPath() : name.toString();
  }

  public String getExtension() {
    String name = getName();
    int dot = name.lastIndexOf('.');
    return dot < 0 ? null : name.substring(dot + 1);
  }

  public boolean isDirectory() {
    return Files.isDirectory(nioPath);
  }

  public long getLength() {
    try {
      return Files.size(nioPath);
    }
    catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }

  public VirtualFile getParent() {
    Path parent = nioPath.getParent();
    return parent == null ? null : new VirtualFile(parent);
  }

  /**
   * Two objects are equal when their normalized paths are, because each call such as getParent
   * makes a new object; the platform keeps one VirtualFile per file.
   */
  @Override
  public boolean equals(Object other) {
    return other instanceof VirtualFile && ((VirtualFile)other).nioPath.equals(nioPath);
  }

  @Override
  public int hashCode() {
    return nioPath.hashCode();
  }

  @Override
  public String toString() {
    return "file://" + getPath();
  }
}
