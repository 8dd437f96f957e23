/*
 * Static helpers that forward two Context lookups: a drawable by resource id, and the no-backup
 * files directory.
 */
package app.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;

import java.io.File;

class ContextCompatUtils {
   public static Drawable getDrawable(Context context, int resId) {
      return context.getDrawable(resId);
   }

   public static File getNoBackupDir(Context context) {
      return context.getNoBackupFilesDir();
   }
}
