/*
 * Lists the image files in the SignedMaker folder at the external storage root as absolute paths,
 * newest first. scanImages sorts the folder's entries by modification time, keeps those that pass
 * hasImageExtension, and appends them to one static list that it returns to every caller. Callers
 * clear that list before scanning again.
 */
package miravio.saved;

import android.os.Build;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

class ImageScanner {
    private static final List<String> imageExtensions = Arrays.asList("jpg", "jpeg", "png");
    /**
     * Returned by reference and only appended to by scanImages, so a rescan without clearing would
     * repeat every entry.
     */
    private static ArrayList<String> foundImages = new ArrayList<>();

    static ArrayList<String> scanImages() {
        File directory = new File(Environment.getExternalStorageDirectory() + File.separator + "SignedMaker");
        if (directory.isDirectory()) {
            File[] filesArray = directory.listFiles();
            if (filesArray != null && filesArray.length > 0) {
                // Newest files first
                Arrays.sort(filesArray, new Comparator<File>() {
                    public int compare(File f1, File f2) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            long time1 = f2.lastModified();
                            long time2 = f1.lastModified();
                            // Both branches sort by descending lastModified: if f1 is newer, time2
                            // > time1 gives -1, so f1 sorts first.
                            return time1 < time2 ? -1 : time1 == time2 ? 0 : 1;
                        } else {
                            return Long.valueOf(f2.lastModified()).compareTo(Long.valueOf(f1.lastModified()));
                        }
                    }
                });
                for (int i = 0; i < filesArray.length; i++) {
                    String filePath = filesArray[i].getAbsolutePath();
                    if (hasImageExtension(filePath)) {
                        foundImages.add(filePath);
                    }
                }
            }
        }
        return foundImages;
    }

    private static boolean hasImageExtension(String file) {
        // With no dot, lastIndexOf gives -1 and so the whole path, which cannot match because it
        // starts with a slash. For example, "/x/Sign.JPG" yields "JPG", lowercased to "jpg".
        String extension = file.substring(1 + file.lastIndexOf("."));
        return imageExtensions.contains(extension.toLowerCase(Locale.getDefault()));
    }
}
