/*
 * Full-screen viewer for one post's image. onCreate parses the user from the arguments,
 * onCreateView binds the zoomable PhotoView and the top and bottom bars, and onActivityCreated
 * reads the post and starts the Picasso load, which needs both. Taps toggle the bars, and the
 * buttons retry, share, show info, close or save. Share and save are handed to
 * PhotoViewerPermissions together with the displayed drawable, and permission results are
 * forwarded there as well. Bar visibility and whether the info dialog is open are saved with the
 * instance state and restored on recreation, reopening the dialog if it was open.
 */
package app.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog.Builder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import co.selvenix.R;
import co.selvenix.RssPost;
import co.selvenix.models.UserGson;

import com.google.android.gms.analytics.HitBuilders;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.IOException;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public final class PhotoViewerFragment extends Fragment implements PhotoViewAttacher.OnViewTapListener, View.OnClickListener {
    PhotoView photoView = null;
    ProgressBar progressBar;
    View retryView;
    private MaxSideTransformation transformation;
    private TextView titleText;
    private UserGson user;
    private RssPost post = null;
    LinearLayout topBar;
    LinearLayout bottomBar;
    private AlertDialog.Builder infoDialogBuilder;
    AlertDialog infoDialog;
    /**
     * Distance in pixels that the bars slide in onViewTap; it stays 0 until assigned, and while it
     * is 0 hiding moves nothing.
     */
    int barHeight;
    /**
     * True while the info dialog should be open; it is saved and restored so the dialog comes back
     * after recreation.
     */
    boolean infoDialogShown;
    /**
     * Starts true because both bars are visible on first display; it is overwritten from saved
     * state on recreation.
     */
    boolean controlsVisible = true;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(savedInstanceState != null) {
            // The defaults match the field initial values, so a state bundle without these keys
            // behaves like a fresh start.
            this.controlsVisible = savedInstanceState.getBoolean("controls_visible", true);
            this.infoDialogShown = savedInstanceState.getBoolean("info_dialog_shown", false);
        }

        // Requires a "user" string argument; this runs on every creation, including restores.
        this.user = AppUtils.parseUser(this.getArguments().getString("user"));
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_photo_viewer, container, false);
        this.photoView = (PhotoView)view.findViewById(R.id.comic_image);
        // Zoom is capped at 5x, with 2.5x as the medium scale step.
        this.photoView.setMaximumScale(5.0F);
        this.photoView.setMediumScale(2.5F);
        this.photoView.setOnViewTapListener(this);
        this.bottomBar = (LinearLayout)view.findViewById(R.id.comic_view_bottom_bar);
        this.topBar = (LinearLayout)view.findViewById(R.id.comic_view_top_bar);
        ((TextView)view.findViewById(R.id.share_button)).setOnClickListener(this);
        this.titleText = (TextView)view.findViewById(R.id.comic_title);
        this.progressBar = (ProgressBar)view.findViewById(R.id.progressbar);
        this.retryView = view.findViewById(R.id.comic_view_retry);
        this.retryView.setOnClickListener(this);
        ((TextView)view.findViewById(R.id.comic_closer)).setOnClickListener(this);
        ((TextView)view.findViewById(R.id.comic_info)).setOnClickListener(this);
        ((TextView)view.findViewById(R.id.save_image_button)).setOnClickListener(this);
        // Posted rather than run now, because the bar is not laid out yet and its height still
        // reads 0 during onCreateView.
        this.topBar.post(new BarHeightRunnable(this));
        return view;
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle arguments = this.getArguments();
        // The class loader must be set before getParcelable so that RssPost can be unmarshalled
        // with the app's classes.
        arguments.setClassLoader(RssPost.class.getClassLoader());
        this.post = (RssPost)arguments.getParcelable("post");
        this.transformation = new MaxSideTransformation();
        // Loading starts here rather than in onCreateView because it needs post, which is read
        // just above.
        this.loadImage(this.transformation);
        // A null or empty title falls back to the formatted publish date.
        if(this.post.title != null && !this.post.title.isEmpty()) {
            this.titleText.setText(this.post.title);
        } else {
            this.titleText.setText(AppUtils.formatLongDate(this.post.publishDate));
        }

        // Reopens the dialog that was showing before recreation; showInfoDialog sets the flag
        // again.
        if(this.infoDialogShown) {
            this.showInfoDialog();
        }

    }

    // Tap on the image slides the top and bottom bars out of view or back in.
    @Override
    public final void onViewTap(View view, float x, float y) {
        // With barHeight 120, hiding moves the top bar to -120 and the bottom bar to +120, a full
        // bar height up and down; showing returns both to 0.
        if(this.controlsVisible) {
            this.topBar.animate().translationY((float)(-this.barHeight)).setInterpolator(new AccelerateInterpolator(2.0F)).start();
            this.bottomBar.animate().translationY((float)this.barHeight).setInterpolator(new DecelerateInterpolator(2.0F)).start();
            this.controlsVisible = false;
        } else {
            this.topBar.animate().translationY(0.0F).setInterpolator(new DecelerateInterpolator(2.0F)).start();
            this.bottomBar.animate().translationY(0.0F).setInterpolator(new DecelerateInterpolator(2.0F)).start();
            this.controlsVisible = true;
        }

    }

    @Override
    public final void onClick(View view) {
        // Retry reuses the same transformation. Save and share go through the permission helper
        // with the drawable currently shown.
        switch(view.getId()) {
            case R.id.comic_view_retry:
                this.loadImage(this.transformation);
                break;
            case R.id.share_button:
                PhotoViewerPermissions.shareImageWithPermissionCheck(this, this.photoView.getDrawable(), this.user.name);
                ((ComicklyApplication)this.getActivity().getApplication()).getTracker().send((new HitBuilders.EventBuilder()).setCategory(this.getString(R.string.ga_action_category_comic_page)).setAction(this.getString(R.string.ga_action_category_comic_page_action_share)).build());
                break;
            case R.id.comic_info:
                this.showInfoDialog();
                ((ComicklyApplication)this.getActivity().getApplication()).getTracker().send((new HitBuilders.EventBuilder()).setCategory(this.getString(R.string.ga_action_category_comic_page)).setAction(this.getString(R.string.ga_action_category_comic_page_action_info)).build());
                break;
            case R.id.comic_closer:
                this.getActivity().onBackPressed();
                break;
            case R.id.save_image_button:
                // The save analytics event is sent from saveImage, not from this branch.
                PhotoViewerPermissions.saveImageWithPermissionCheck(this, this.photoView.getDrawable());
        }

    }

    /**
     * Writes the bitmap as a JPEG named from the base "comic" under the public
     * Download/comickly/extras directory, then shares that file. The drawable must be a
     * BitmapDrawable or the cast throws; a null drawable or bitmap does nothing.
     */
    public final void shareImage(Drawable drawable, String userName) {
        if(drawable != null) {
            Bitmap bitmap = ((BitmapDrawable)drawable).getBitmap();
            if(bitmap != null) {
                File file = null;

                try {
                    file = AppUtils.saveBitmapAsJpeg(bitmap, Environment.getExternalStoragePublicDirectory("Download") + File.separator + "comickly/extras", "comic");
                } catch (IOException e) {
                    e.printStackTrace();
                    Toast.makeText(getActivity(), "Unable to save the image", Toast.LENGTH_LONG).show();
                }

                if (file != null) {
                    AppUtils.shareImage(file, this.getActivity(), userName);
                }
            }
        }

    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the request code and grant results to the permission helper that started the
        // request.
        PhotoViewerPermissions.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    /**
     * Saves the shown bitmap into Download/comickly under the user's name, a dash and the publish
     * date, and toasts the message AppUtils returns. The save event is sent even when the drawable
     * or bitmap is null and nothing was saved.
     */
    public final void saveImage(Drawable drawable) {
        if(drawable != null) {
            Bitmap bitmap = ((BitmapDrawable)drawable).getBitmap();
            if(bitmap != null) {
                String directory = Environment.getExternalStoragePublicDirectory("Download") + File.separator + "comickly";
                String fileName = this.user.name + "-" + this.post.publishDate;
                String message = AppUtils.saveComicToDownloads(bitmap, directory, fileName);
                Toast.makeText(this.getActivity(), message, Toast.LENGTH_LONG).show();
            }
        }

        ((ComicklyApplication)this.getActivity().getApplication()).getTracker().send((new HitBuilders.EventBuilder()).setCategory(this.getString(R.string.ga_action_category_comic_page)).setAction(this.getString(R.string.ga_action_category_comic_page_action_save)).build());
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys must match the ones read in onCreate.
        outState.putBoolean("controls_visible", this.controlsVisible);
        outState.putBoolean("info_dialog_shown", this.infoDialogShown);
    }

    /**
     * Shows the spinner and hides retry before every attempt, including retries; PhotoLoadCallback
     * receives the outcome.
     */
    private void loadImage(MaxSideTransformation transformation) {
        this.progressBar.setVisibility(View.VISIBLE);
        this.retryView.setVisibility(View.GONE);
        // Picasso applies the transformation to the decoded bitmap before setting it into the
        // PhotoView.
        Picasso.with(this.getActivity()).load(this.post.imageSrc)
                .transform(transformation)
                .into(this.photoView, new PhotoLoadCallback(this));
    }

    /**
     * Builds a new dialog on each call from the post and user fields; the builder is kept so that
     * onDestroy can tell a dialog was created.
     */
    private void showInfoDialog() {
        View view = ((LayoutInflater)this.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dialog_info, null);
        TextView titleView = (TextView)view.findViewById(R.id.title);
        TextView dateView = (TextView)view.findViewById(R.id.post_date);
        TextView authorView = (TextView)view.findViewById(R.id.username);
        EditText descriptionText = (EditText)view.findViewById(R.id.description);
        ((TextView)view.findViewById(R.id.close_btn)).setOnClickListener(new InfoDialogCloseListener(this));
        // The title row is hidden rather than left blank when the post has no title.
        if(this.post.title != null && !this.post.title.isEmpty()) {
            titleView.setText(this.post.title);
        } else {
            titleView.setVisibility(View.GONE);
        }

        dateView.setText(AppUtils.formatLongDate(this.post.publishDate));
        // Credits the display name, falling back to the username when the name is empty.
        if(!this.user.name.isEmpty()) {
            authorView.setText("by " + this.user.name);
        } else {
            authorView.setText("by " + this.user.username);
        }

        // Description falls back first to the image title, then to the image alt text; all three
        // must be non-null, since isEmpty is called on them.
        if(!this.post.description.isEmpty()) {
            descriptionText.setText(this.post.description);
        } else if(!this.post.imageTitle.isEmpty()) {
            descriptionText.setText(this.post.imageTitle);
        } else {
            descriptionText.setText(this.post.imageAlt);
        }

        this.infoDialogBuilder = new AlertDialog.Builder(this.getActivity());
        this.infoDialogBuilder.setView(view);
        this.infoDialog = this.infoDialogBuilder.create();
        this.infoDialog.setOnDismissListener(new InfoDialogDismissListener(this));
        this.infoDialog.show();
        // Set after show so that recreation reopens the dialog in onActivityCreated.
        this.infoDialogShown = true;
    }

    /**
     * Asks the user to confirm an action. Both buttons receive the same callback, and the dialog
     * cannot be dismissed with back or an outside tap, so one of the buttons must be pressed.
     */
    final void showConfirmDialog(ActionCallback callback) {
        Context context = this.getContext();
        Builder builder = new Builder(context, R.style.AlertDialogTheme);
        ConfirmClickListener positiveListener = new ConfirmClickListener(this, callback);
        builder.setPositiveButton(R.string.alert_confirm, positiveListener);
        DialogClickListener negativeListener = new DialogClickListener(this, callback);
        builder.setNegativeButton(R.string.alert_cancel, negativeListener);
        builder.setCancelable(false);
        builder.setMessage(R.string.alert_message);
        builder.create().show();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // The builder doubles as the marker that a dialog was created; dismissing it here keeps
        // the dialog window from outliving the fragment.
        if(this.infoDialogBuilder != null) {
            this.infoDialog.dismiss();
            this.infoDialog = null;
            this.infoDialogBuilder = null;
        }

    }

    /**
     * Static accessor that clears the shown flag; the value of the assignment makes it always
     * return false.
     */
    static boolean clearInfoDialogShown(PhotoViewerFragment fragment) {
        return fragment.infoDialogShown = false;
    }
}
