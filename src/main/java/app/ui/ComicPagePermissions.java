/*
 * Gates saving and sharing a ComicPageFragment image behind the write-storage permission.
 * saveImageWithPermission and shareImageWithPermission do the work at once when the permission is
 * held. Otherwise they park a callback in a static field and then either show the fragment's
 * rationale dialog or request the permission. Given a request code and the results,
 * onPermissionResult runs the parked callback on a full grant or shows a denial toast, clearing
 * the field either way. SaveImagePermissionCallback also carries static SQL string builders for
 * insert, select, count, delete and update statements.
 */
package app.ui;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import de.greenrobot.dao.DaoException;

import java.lang.ref.WeakReference;

/**
 * Checks the storage permission before sharing or saving a comic image. Only one pending task per
 * request code is kept, so a second request before the result replaces the first.
 */
final class ComicPagePermissions {
    /**
     * Share and save use separate arrays with separate request codes, 4 and 5, so each result
     * reaches the right pending task.
     */
    private static final String[] shareStoragePermissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private static final String[] saveStoragePermissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Static so the task outlives the request until onPermissionResult, which clears it whatever
     * the outcome.
     */
    private static ShareImagePermissionCallback pendingShareTask;
    /**
     * The save counterpart of pendingShareTask: set only in saveImageWithPermission and cleared
     * only in the code 5 branch of onPermissionResult.
     */
    private static SaveImagePermissionCallback pendingSaveTask;

    /**
     * Holds the fragment weakly. Every method does nothing once the fragment has been collected.
     * The drawable is held strongly.
     */
    public static final class SaveImagePermissionCallback implements ActionCallback {
        private Drawable drawable;
        private WeakReference<ComicPageFragment> fragmentRef;

        /**
         * Within this document it is built only by saveImageWithPermission, which stores it in
         * pendingSaveTask.
         */
        private SaveImagePermissionCallback(ComicPageFragment fragment, Drawable drawable) {
            this.fragmentRef = new WeakReference<>(fragment);
            this.drawable = drawable;
        }

        public SaveImagePermissionCallback() {
        }

        @Override
        public void onGranted() {
            // get() returns null once the fragment is collected; the early return then drops the
            // save without any message.
            ComicPageFragment fragment = this.fragmentRef.get();
            if (fragment == null) {
                return;
            }
            // Reached from onPermissionResult on a grant; the drawable saved is the one captured
            // when the request was made.
            fragment.saveImageToGallery(this.drawable);
        }

        @Override
        public void requestAgain() {
            ComicPageFragment fragment = this.fragmentRef.get();
            if (fragment == null) {
                return;
            }
            // Code 5 must match the case in onPermissionResult that runs pendingSaveTask.
            fragment.requestPermissions(ComicPagePermissions.saveStoragePermissions, 5);
        }

        @Override
        public void showDeniedMessage() {
            ComicPageFragment fragment = this.fragmentRef.get();
            if (fragment == null) {
                return;
            }
            // Same text as the denial toast in onPermissionResult, so both paths read alike.
            Toast.makeText(fragment.getActivity(), "Storage Access permission was denied. Please consider granting it in order to save comics!", Toast.LENGTH_LONG).show();
        }

        // SQL statement builders; column names are quoted with single quotes.
        private static StringBuilder appendQualifiedColumns(StringBuilder builder, String tableAlias, String[] columns) {
            // Example: alias t and columns {a, b} give t.'a',t.'b'. There is no trailing comma,
            // and an empty array appends nothing.
            int length = columns.length;
            for (int i = 0; i < length; i++) {
                String column = columns[i];
                builder.append(tableAlias).append(".'").append(column).append('\'');
                // The comma is written before moving on to any column but the last. Example: with
                // 3 columns, commas follow indexes 0 and 1.
                if (i < length - 1) {
                    builder.append(',');
                }
            }
            // The same builder is returned so calls chain, as createSelectSql does by appending "
            // FROM " directly to the result.
            return builder;
        }

        /**
         * Example: {a, b} gives 'a','b'.
         */
        private static StringBuilder appendColumns(StringBuilder builder, String[] columns) {
            // An empty array appends nothing, which in createInsertSql leaves an empty () column
            // list.
            int length = columns.length;
            for (int i = 0; i < length; i++) {
                builder.append('\'').append(columns[i]).append('\'');
                if (i < length - 1) {
                    builder.append(',');
                }
            }
            return builder;
        }

        /**
         * Example: count 3 gives ?,?,?. A count of zero or less appends nothing.
         */
        private static StringBuilder appendPlaceholders(StringBuilder builder, int count) {
            for (int i = 0; i < count; i++) {
                // The last index appends a lone ? so no comma trails; count 1 gives just ?.
                if (i < count - 1) {
                    builder.append("?,");
                } else {
                    builder.append('?');
                }
            }
            return builder;
        }

        /**
         * Example: {a, b} gives 'a'=?,'b'=?, the form used for a SET list.
         */
        private static StringBuilder appendColumnsEqualPlaceholders(StringBuilder builder, String[] columns) {
            // Unlike the WHERE form, names carry no table prefix, and pairs are joined with
            // commas.
            for (int i = 0; i < columns.length; i++) {
                String column = columns[i];
                builder.append('\'').append(column).append('\'');
                builder.append("=?");
                if (i < columns.length - 1) {
                    builder.append(',');
                }
            }
            return builder;
        }

        /**
         * Example: alias t and {id, v} give t.'id'=? AND t.'v'=?, the form used for a WHERE clause.
         */
        public static StringBuilder appendQualifiedColumnsEqualPlaceholders(StringBuilder builder, String tableAlias, String[] columns) {
            // Pairs are joined with AND, so a row must match every key column. An empty array
            // appends nothing, which is why createDeleteSql checks the length before adding WHERE.
            for (int i = 0; i < columns.length; i++) {
                String column = columns[i];
                builder.append(tableAlias).append(".'").append(column).append('\'');
                builder.append("=?");
                if (i < columns.length - 1) {
                    builder.append(" AND ");
                }
            }
            return builder;
        }

        /**
         * The prefix is used verbatim, so it must end with its own space. Example: "INSERT INTO ",
         * T and {a, b} give INSERT INTO T ('a','b') VALUES (?,?). There is always one placeholder
         * per column.
         */
        public static String createInsertSql(String statementPrefix, String tableName, String[] columns) {
            // The parentheses are added here; appendColumns and appendPlaceholders write only what
            // goes between them.
            StringBuilder builder = new StringBuilder(statementPrefix);
            builder.append(tableName).append(" (");
            appendColumns(builder, columns);
            builder.append(") VALUES (");
            appendPlaceholders(builder, columns.length);
            return builder.append(')').toString();
        }

        /**
         * The result ends with a space so a clause can be appended directly. Example: T, t and {a}
         * give SELECT t.'a' FROM T t .
         */
        public static String createSelectSql(String tableName, String tableAlias, String[] columns) {
            StringBuilder builder = new StringBuilder("SELECT ");
            if (tableAlias.length() < 0) {
                throw new DaoException("Table alias required");
            }
            // Because appendQualifiedColumns returns the builder, FROM follows the last column
            // directly; e.g. t.'a',t.'b' FROM .
            appendQualifiedColumns(builder, tableAlias, columns).append(" FROM ");
            // The alias is repeated after the table name, which is what binds the t. prefixes used
            // in the column list.
            builder.append(tableName).append(' ').append(tableAlias).append(' ');
            return builder.toString();
        }

        /**
         * A null alias is left out. The result ends with a space for an appended clause.
         */
        public static String createCountSql(String tableName, String tableAlias) {
            StringBuilder builder = new StringBuilder("SELECT COUNT(*) FROM ");
            builder.append(tableName).append(' ');
            // Example: T with alias c gives SELECT COUNT(*) FROM T c ; with a null alias it gives
            // SELECT COUNT(*) FROM T .
            if (tableAlias != null) {
                builder.append(tableAlias).append(' ');
            }
            return builder.toString();
        }

        /**
         * With null or empty keyColumns, no WHERE is added and the statement applies to every row.
         * Key columns are qualified with the table name.
         */
        public static String createDeleteSql(String tableName, String[] keyColumns) {
            StringBuilder builder = new StringBuilder("DELETE FROM ");
            builder.append(tableName);
            if (keyColumns != null && keyColumns.length > 0) {
                builder.append(" WHERE ");
                // The table name itself serves as the qualifier. Example: T and {id} give DELETE
                // FROM T WHERE T.'id'=?.
                appendQualifiedColumnsEqualPlaceholders(builder, tableName, keyColumns);
            }
            return builder.toString();
        }

        /**
         * Bind the SET values first, then the key values, to match placeholder order.
         */
        public static String createUpdateSql(String tableName, String[] columns, String[] keyColumns) {
            // Example: T, {a, b} and {id} give UPDATE T SET 'a'=?,'b'=? WHERE T.'id'=?, so values
            // bind as a, b, then id.
            StringBuilder builder = new StringBuilder("UPDATE ");
            builder.append(tableName).append(" SET ");
            appendColumnsEqualPlaceholders(builder, columns);
            builder.append(" WHERE ");
            appendQualifiedColumnsEqualPlaceholders(builder, tableName, keyColumns);
            return builder.toString();
        }
    }

    /**
     * Same pattern as SaveImagePermissionCallback, but it shares a named image under request code
     * 4.
     */
    public static final class ShareImagePermissionCallback implements ActionCallback {
        private Drawable drawable;
        /**
         * Passed with the drawable to ComicPageFragment.shareImage on a grant.
         */
        private String name;
        private WeakReference<ComicPageFragment> fragmentRef;

        private ShareImagePermissionCallback(ComicPageFragment fragment, Drawable drawable, String name) {
            this.fragmentRef = new WeakReference<>(fragment);
            this.drawable = drawable;
            this.name = name;
        }

        public ShareImagePermissionCallback() {
        }

        @Override
        public void onGranted() {
            ComicPageFragment fragment = this.fragmentRef.get();
            if (fragment == null) {
                return;
            }
            // Reached from onPermissionResult's code 4 branch; the drawable and name are the ones
            // captured when the request was made.
            fragment.shareImage(this.drawable, this.name);
        }

        @Override
        public void requestAgain() {
            ComicPageFragment fragment = this.fragmentRef.get();
            if (fragment == null) {
                return;
            }
            // Code 4 must match the share case in onPermissionResult that runs pendingShareTask.
            fragment.requestPermissions(ComicPagePermissions.shareStoragePermissions, 4);
        }

        @Override
        public void showDeniedMessage() {
            ComicPageFragment fragment = this.fragmentRef.get();
            if (fragment == null) {
                return;
            }
            Toast.makeText(fragment.getActivity(), "Storage Access permission was denied. Please consider granting it in order to save comics!", Toast.LENGTH_LONG).show();
        }
    }

    static void saveImageWithPermission(ComicPageFragment fragment, Drawable drawable) {
        // If the permission is held, the work runs at once. Otherwise the task is stored and
        // either a rationale dialog is shown or the permission is requested directly.
        FragmentActivity activity = fragment.getActivity();
        if (PermissionUtils.hasPermissions(activity, saveStoragePermissions)) {
            fragment.saveImageToGallery(drawable);
            return;
        }
        // Stored before branching so both the dialog's retry and the direct request find it.
        pendingSaveTask = new SaveImagePermissionCallback(fragment, drawable);
        // The dialog receives the callback itself, whose requestAgain issues the same code 5
        // request.
        if (PermissionUtils.shouldShowRationale(activity, saveStoragePermissions)) {
            fragment.showConfirmDialog(pendingSaveTask);
        } else {
            fragment.requestPermissions(saveStoragePermissions, 5);
        }
    }

    /**
     * Same flow as saveImageWithPermission, with request code 4; the name travels with the
     * drawable into the stored callback.
     */
    static void shareImageWithPermission(ComicPageFragment fragment, Drawable drawable, String name) {
        FragmentActivity activity = fragment.getActivity();
        if (PermissionUtils.hasPermissions(activity, shareStoragePermissions)) {
            fragment.shareImage(drawable, name);
            return;
        }
        // A second call before the result overwrites this, so only the latest image would be
        // shared.
        pendingShareTask = new ShareImagePermissionCallback(fragment, drawable, name);
        if (PermissionUtils.shouldShowRationale(activity, shareStoragePermissions)) {
            fragment.showConfirmDialog(pendingShareTask);
        } else {
            fragment.requestPermissions(shareStoragePermissions, 4);
        }
    }

    /**
     * Codes 4 and 5 match the requests made above; other codes are ignored. Any non-zero entry,
     * anything other than PERMISSION_GRANTED, counts as denial, and so do empty results.
     */
    static void onPermissionResult(ComicPageFragment fragment, int requestCode, int[] permissionResults) {
        FragmentActivity activity = fragment.getActivity();
        int i;
        boolean result;
        // Example: results {0} run the pending task, while {0, -1} or {} show the toast;
        // PERMISSION_GRANTED is 0.
        switch (requestCode) {
            case 4:
                i = 0;
                // An interrupted request delivers no results, which is no grant.
                result = permissionResults.length > 0;
                // The loop stops at the first entry that is not granted; e.g. {0, -1, 0} stops at
                // index 1.
                while (i < permissionResults.length) {
                    if (permissionResults[i] != PackageManager.PERMISSION_GRANTED) {
                        result = false;
                        break;
                    }
                    i++;
                }
                if (result) {
                    // The null check covers a result that arrives after the field was already
                    // cleared.
                    if (pendingShareTask != null) {
                        pendingShareTask.onGranted();
                    }
                } else {
                    PermissionUtils.shouldShowRationale(activity, shareStoragePermissions);
                    Toast.makeText(fragment.getActivity(), "Storage Access permission was denied. Please consider granting it in order to save comics!", Toast.LENGTH_LONG).show();
                }
                // Cleared in both outcomes so a later result cannot replay an old task.
                pendingShareTask = null;
                break;
            case 5:
                i = 0;
                // An interrupted request delivers no results, which is no grant.
                result = permissionResults.length > 0;
                // Same all-granted check as the code 4 branch, applied to the save task.
                while (i < permissionResults.length) {
                    if (permissionResults[i] != PackageManager.PERMISSION_GRANTED) {
                        result = false;
                        break;
                    }
                    i++;
                }
                if (result) {
                    if (pendingSaveTask != null) {
                        pendingSaveTask.onGranted();
                    }
                } else {
                    PermissionUtils.shouldShowRationale(activity, saveStoragePermissions);
                    Toast.makeText(fragment.getActivity(), "Storage Access permission was denied. Please consider granting it in order to save comics!", Toast.LENGTH_LONG).show();
                }
                pendingSaveTask = null;
                break;
            // Any other request code leaves both pending tasks untouched.
            default:
        }
    }
}
