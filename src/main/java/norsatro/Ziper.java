/*
 * Packs a folder tree into a zip archive and unpacks archives into a target folder, either whole
 * or, for user-data backups, with the leading folder level stripped. zipFolder walks the tree by
 * mutual recursion between addFolderToZip and addToZip. Each extract method passes every entry to
 * a helper that checks with isInsideDirectory that the resolved path stays under the target,
 * creates parent folders and copies the bytes.
 */
package norsatro;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

public class Ziper {

  /**
   * Entry names start with the source folder's own name. For example, zipping data/firme holding
   * a.txt and x/b.txt gives firme/a.txt and firme/x/b.txt, and empty folders produce no entry.
   * Closing zipStream also closes fileWriter.
   */
  public static void zipFolder(String srcFolder, File destZipFile) throws Exception {
    ZipOutputStream zipStream = null;
    FileOutputStream fileWriter = null;

    fileWriter = new FileOutputStream(destZipFile);
    zipStream = new ZipOutputStream(fileWriter);
    addFolderToZip("", srcFolder, zipStream);
    zipStream.flush();
    zipStream.close();
  }

  protected static void addToZip(String path, String srcFile, ZipOutputStream zipOut) throws Exception {
    File folder = new File(srcFile);
    if (folder.isDirectory()) {
      addFolderToZip(path, srcFile, zipOut);
    } else {
      byte[] buf = new byte[1024];
      int len;
      FileInputStream inputStream = new FileInputStream(srcFile);
      // putNextEntry closes any previously open entry, so the last entry is finished by the close
      // in zipFolder.
      zipOut.putNextEntry(new ZipEntry(path + "/" + folder.getName()));

      while ( (len = inputStream.read(buf)) > 0) {
        zipOut.write(buf, 0, len);
      }
      inputStream.close();
    }
  }

  protected static void addFolderToZip(String path, String srcFolder, ZipOutputStream zipOut) throws Exception {
    File folder = new File(srcFolder);

    // list() returns null when srcFolder is not a readable directory, and then nothing is added.
    if (folder.list() != null) {
      for (String fileName : folder.list()) {
        if (path.equals("")) {
          addToZip(folder.getName(), srcFolder + "/" + fileName, zipOut);
        } else {
          addToZip(path + "/" + folder.getName(), srcFolder + "/" + fileName, zipOut);
        }
      }
    }
  }

  public static void extractAll(ZipFile zipFile) throws IOException {
    Enumeration all = zipFile.entries();
    while (all.hasMoreElements()) {
      ZipEntry entry = (ZipEntry) all.nextElement();
      extractEntry(entry, zipFile, "./");
    }
    zipFile.close();
  }

  public static void extractAllTo(ZipFile zipFile, String toDir) throws IOException {
    Enumeration all = zipFile.entries();
    while (all.hasMoreElements()) {
      extractEntry( (ZipEntry) all.nextElement(), zipFile, toDir);
    }
    zipFile.close();
  }

  protected static void extractEntry(ZipEntry entry, ZipFile zipFile, String toDirectory) throws IOException {
    String zipName = entry.getName();

    // Strip leading "/"
    if (zipName.startsWith("/")) {
      zipName = zipName.substring(1);
    }

    // Skip directories
    if (zipName.endsWith("/")) {
      return;
    }

    int ix = zipName.lastIndexOf( '/');

    // split directory and entry parts
    // create the parent directory if needed
    if (!toDirectory.endsWith("/")) {
      toDirectory += "/";
    }
    // The canonical-path check rejects names such as ../x that resolve outside the target. For
    // example, entry /firme/a/b.txt extracted to out becomes out/firme/a/b.txt and passes.
    if (!isInsideDirectory(toDirectory, toDirectory + zipName)) {
      throw new IOException("Entry is outside of the target dir: " + entry.getName());
    }
    if (ix > 0) {
      String dirName = toDirectory + zipName.substring(0, ix);
      File d = new File(dirName);
      // A failed mkdirs only prints a warning, and the FileOutputStream below then fails with an
      // IOException.
      if ( (!d.exists() || !d.isDirectory()) && !d.mkdirs()) {
        System.err.println("Warning: unable to mkdir " + dirName);
      }
    }
    FileOutputStream outStream = new FileOutputStream(toDirectory + zipName);
    InputStream inStream = zipFile.getInputStream(entry);
    int count = 0;
    byte[] buffer = new byte[8092];
    while ( (count = inStream.read(buffer)) > 0) {
      outStream.write(buffer, 0, count);
    }
    inStream.close();
    outStream.close();
  }

  private static boolean isInsideDirectory(String baseDir, String path) throws IOException {
    String base = new File(baseDir.isEmpty() ? "." : baseDir).getCanonicalPath();
    String target = new File(path).getCanonicalPath();
    // Appending the separator stops a sibling such as out2 from matching the base out by prefix
    // alone.
    return target.equals(base) || target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
  }

  public static String getArchiveType(ZipFile zipFile) throws IOException {
    Enumeration all = zipFile.entries();
    String valid = null;
    if (all.hasMoreElements()) {
      ZipEntry entry = (ZipEntry) all.nextElement();
      String name = entry.getName();
      // indexOf == 0 means the first entry's name begins with userdata. An empty archive or any
      // other first name returns null, and the archive is left open.
      if (name.indexOf("userdata") == 0) {
        valid = "userdata";
      }
    }
    return valid;
  }

  public static String getFirmName(ZipFile zipFile) throws IOException {
    Enumeration all = zipFile.entries();
    if (all.hasMoreElements()) {
      ZipEntry entry = (ZipEntry) all.nextElement();
      String name = entry.getName();
      int ix = -1;
      if ( (ix = name.indexOf("/")) < 0) {
        return null;
      }
      // For example, a first entry firmaX/date.db gives firmaX.
      return name.substring(0, ix);
    }
    return null;
  }

  public static void extractUserdata(ZipFile zipFile, String toDir) throws IOException {
    Enumeration all = zipFile.entries();
    while (all.hasMoreElements()) {
      extractUserdataEntry( (ZipEntry) all.nextElement(), zipFile, toDir);
    }
    zipFile.close();
  }

  protected static void extractUserdataEntry(ZipEntry entry, ZipFile zipFile, String toDirectory) throws IOException {
    String zipName = entry.getName();
    // Keeps the first slash and drops everything before it. A name with no slash makes indexOf
    // return -1, and substring then throws StringIndexOutOfBoundsException.
    zipName = zipName.substring(zipName.indexOf("/"));

    // Skip directories
    if (zipName.endsWith("/")) {
      return;
    }

    // Removes every occurrence of userdata/, e.g. backup/userdata/reports/r.txt becomes
    // /reports/r.txt, which is then appended to toDirectory.
    zipName = zipName.replace("userdata/", "");
    if (!isInsideDirectory(toDirectory, toDirectory + zipName)) {
      throw new IOException("Entry is outside of the target dir: " + entry.getName());
    }
    int ix = zipName.lastIndexOf( '/');

    // split directory and entry parts
    // create the parent directory if needed
    if (ix > 0) {
      String dirName = toDirectory + zipName.substring(0, ix);
      File d = new File(dirName);
      if ( (!d.exists() || !d.isDirectory()) && !d.mkdirs()) {
        System.err.println("Warning: unable to mkdir " + dirName);
      }
    }
    try {
      FileOutputStream outStream = null;
      outStream = new FileOutputStream(toDirectory + zipName);
      InputStream inStream = zipFile.getInputStream(entry);
      int count = 0;
      byte[] buffer = new byte[8092];
      while ( (count = inStream.read(buffer)) > 0) {
        outStream.write(buffer, 0, count);
      }
      inStream.close();
      outStream.close();
    } catch (Exception excep) {
      excep.printStackTrace();
    }
  }

}
