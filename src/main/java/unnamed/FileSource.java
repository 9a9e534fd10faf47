/*
 * Implements FileProvider by returning the same File that was given at construction, on every
 * call.
 */
package unnamed;

import java.io.File;

public final class FileSource implements FileProvider {
  public final File file;
  public FileSource(FileContext fileContext, File file) {
    this.file = file;
  }

  @Override
  public File getFile() {
    return this.file;
  }
}
