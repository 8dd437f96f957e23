/*
 * Shows one post's image in a zoomable PhotoView, with a top and a bottom bar that slide off
 * screen on tap. Setup runs in three steps: onCreate restores the saved flags, onCreateView binds
 * the views and queues a height measurement, and onActivityCreated reads the "post" argument and
 * starts the Picasso load, whose PageLoadCallback switches between the progress and retry views.
 * Button clicks handle save, share, favorite, close, info and retry. Save and share go through
 * ComicPagePermissions, which calls back into saveImageToGallery and shareImage. Helper classes in
 * the package read and write the package-private fields directly, and the visibility and
 * info-dialog flags survive recreation through the saved state.
 */
package app.ui;

import de.greenrobot.event.EventBus;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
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

import co.selvenix.Post;
import co.selvenix.PostDao;
import co.selvenix.R;
import co.selvenix.events.FavoriteStateEvent;

import com.google.android.gms.analytics.HitBuilders;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.File;
import java.io.IOException;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public final class ComicPageFragment extends Fragment implements PhotoViewAttacher.OnViewTapListener, View.OnClickListener {
    /**
     * Package-private views and flags are accessed directly by LayoutHeightRunnable,
     * PageLoadCallback and DismissDialogListener.
     */
    PhotoView photoView = null;
    ProgressBar progressBar;
    View retryView;
    LinearLayout bottomBar;
    LinearLayout topBar;
    private TextView favoriteButton;
    private TextView titleView;
    private Post post = null;

    private AlertDialog.Builder infoDialogBuilder;
    AlertDialog infoDialog;
    boolean infoDialogShown;
    /**
     * Height of the top bar, used as the slide distance for both bars. It stays 0 until
     * LayoutHeightRunnable runs after layout.
     */
    int controlsHeight;
    boolean controlsVisible = true;
    private MaxSideTransformation transformation;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On a first creation there is no saved state, so the defaults apply: controls visible and
        // no info dialog.
        if (savedInstanceState != null) {
            controlsVisible = savedInstanceState.getBoolean("controls_visible", true);
            infoDialogShown = savedInstanceState.getBoolean("info_dialog_shown", false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_comic, container, false);

        photoView = (PhotoView)view.findViewById(R.id.comic_image);
        // The scale levels step from 1x through medium 2.5x up to the 5x maximum, so medium must
        // stay between the minimum and the maximum.
        photoView.setMaximumScale(5.0f);
        photoView.setMediumScale(2.5f);
        photoView.setOnViewTapListener(this);

        bottomBar = (LinearLayout)view.findViewById(R.id.comic_view_bottom_bar);
        topBar = (LinearLayout)view.findViewById(R.id.comic_view_top_bar);

        favoriteButton = (TextView) view.findViewById(R.id.favorites_button);
        favoriteButton.setOnClickListener(this);
        TextView shareButton = (TextView) view.findViewById(R.id.share_button);
        shareButton.setOnClickListener(this);
        titleView = (TextView) view.findViewById(R.id.comic_title);
        progressBar = (ProgressBar)view.findViewById(R.id.progressbar);
        retryView = view.findViewById(R.id.comic_view_retry);
        retryView.setOnClickListener(this);

        TextView backButton = (TextView)view.findViewById(R.id.comic_closer);
        backButton.setOnClickListener(this);
        TextView infoButton = (TextView) view.findViewById(R.id.comic_info);
        infoButton.setOnClickListener(this);
        TextView saveImageButton = (TextView) view.findViewById(R.id.save_image_button);
        saveImageButton.setOnClickListener(this);

        // Before layout the bar's height is 0, so the measurement is posted to run after the bar
        // has been laid out. The same runnable also reapplies the hidden state restored in
        // onCreate.
        topBar.post(new LayoutHeightRunnable(this));

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Bundle args = getArguments();
        // The Post parcelable is an app class, so the bundle needs the app class loader to
        // unmarshal it.
        args.setClassLoader(Post.class.getClassLoader());
        post = args.getParcelable("post");

        // The retry button passes this same instance, so every attempt applies the same
        // transformation.
        transformation = new MaxSideTransformation();
        loadImage(transformation);

        //Update favorites button state for returning visits to this fragment.
        if (post.isFavorite) {
            // The favorite glyph is chosen from the stored flag; onClick swaps the same two glyphs
            // when the state changes.
            favoriteButton.setText("\uE161");
        }
        else {
            favoriteButton.setText("\uE163");
        }

        //Set title text
        if (post.title != null && !post.title.isEmpty()) {
            titleView.setText(post.title);
        }
        else {
            // When the title is null or empty, the formatted publish date is shown instead.
            titleView.setText(AppUtils.formatLongDate(post.publishDate));
        }

        // Reopens the info dialog after recreation if it was open when the state was saved.
        if (infoDialogShown) {
            showInfoDialog();
        }
    }

    /**
     * Toggles the visibility of the toolbar. This method is triggered by the
     * {@link PhotoView} being tapped.
     */
    @Override
    public void onViewTap(View view, float x, float y) {
        // Hiding moves the top bar up and the bottom bar down by controlsHeight. For example, with
        // a height of 120 the top bar goes to -120 and the bottom bar to +120. If a tap comes
        // before the height is measured, both move by 0 and only the flag flips.
        if (controlsVisible) {
            topBar.animate()
                    .translationY(-controlsHeight)
                    .setInterpolator(new AccelerateInterpolator(2.0f))
                    .start();
            bottomBar.animate()
                    .translationY(controlsHeight)
                    .setInterpolator(new DecelerateInterpolator(2.0f))
                    .start();
            controlsVisible = false;
        }
        else {
            topBar.animate()
                    .translationY(0.0f)
                    .setInterpolator(new DecelerateInterpolator(2.0f))
                    .start();
            bottomBar.animate()
                    .translationY(0.0f)
                    .setInterpolator(new DecelerateInterpolator(2.0f))
                    .start();
            controlsVisible = true;
        }
    }

    /**
     * Sets click listeners for all controls.
     * @param view The {@link View} that initiated the click.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.save_image_button:
                // The drawable may still be null while the image loads; saveImageToGallery then
                // does nothing.
                ComicPagePermissions.saveImageWithPermission(this, photoView.getDrawable());
                break;
            case R.id.share_button:
                // The author's name becomes the share chooser title. It is looked up by
                // post.authorId in the application's DAO session.
                AuthorRecord authorRecord = ((ComicklyApplication)getActivity().getApplicationContext()).daoSession.authorDao.load(post.authorId);
                ComicPagePermissions.shareImageWithPermission(this, photoView.getDrawable(), authorRecord.name);

                ((ComicklyApplication)getActivity().getApplication()).getTracker().send(new HitBuilders.EventBuilder().setCategory(getString(R.string.ga_action_category_comic_page)).setAction(getString(R.string.ga_action_category_comic_page_action_share)).build());

                break;
            case R.id.favorites_button:
                // Toggles the flag in memory and swaps the glyph. The FavoriteStateEvent is posted
                // before the post is written back through the PostDao.
                if (post.isFavorite) {
                    favoriteButton.setText("\uE163");
                    post.isFavorite = false;
                }
                else {
                    favoriteButton.setText("\uE161");
                    post.isFavorite = true;
                }

                //Emit event for favorite state change.
                EventBus.getDefault().post(new FavoriteStateEvent(post));
                //Set Google Analytics event.
                ((ComicklyApplication)getActivity().getApplication()).getTracker().send(new HitBuilders.EventBuilder().setCategory(getString(R.string.ga_action_category_comic_page)).setAction(getString(R.string.ga_action_category_comic_page_action_fave)).build());

                PostDao postStore = ((ComicklyApplication)getActivity().getApplicationContext()).daoSession.postDao;
                postStore.update(post);

                break;
            case R.id.comic_closer:
                // Close is delegated to the activity's back handling, so it behaves like the
                // system back button.
                getActivity().onBackPressed();
                break;
            case R.id.comic_info:
                showInfoDialog();

                //Set Google Analytics event.
                ((ComicklyApplication)getActivity().getApplication()).getTracker().send(new HitBuilders.EventBuilder().setCategory(getString(R.string.ga_action_category_comic_page)).setAction(getString(R.string.ga_action_category_comic_page_action_info)).build());

                break;
            case R.id.comic_view_retry:
                // Retry reloads with the same transformation instance that the first attempt used.
                loadImage(transformation);
                break;
        }
    }

    /**
     * The dialog cannot be cancelled, so it closes only through one of its two buttons. Both
     * listeners receive the same callback and this fragment.
     */
    void showConfirmDialog(ActionCallback callback) {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(getContext(), R.style.AlertDialogTheme);

        PositiveClickListener positiveClickListener = new PositiveClickListener(this, callback);
        builder.setPositiveButton(R.string.comic_view_perm_save_confirm_save, positiveClickListener);

        NegativeClickListener negativeClickListener = new NegativeClickListener(this, callback);
        builder.setNegativeButton(R.string.comic_view_perm_save_confirm_cancel, negativeClickListener);

        builder.setCancelable(false);
        builder.setMessage(R.string.if_you_insist);

        builder.create().show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // The fragment's own permission result is forwarded to ComicPagePermissions, which decides
        // whether to save or share.
        ComicPagePermissions.onPermissionResult(this, requestCode, grantResults);
    }

    public void saveImageToGallery(Drawable drawable) {
        if (drawable != null) {
            // The drawable must be a BitmapDrawable, because the cast is not checked.
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();

            if (bitmap != null) {
                //Save image locally.
                AuthorRecord author = ((ComicklyApplication)getActivity().getApplicationContext()).daoSession.authorDao.load(post.authorId);
                // Saves to the public Downloads directory under "comickly". The file is named
                // after the author's name and the publish date, joined by "-", and the string
                // returned by the save is shown as a toast.
                String saveDirPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + File.separator + "comickly";
                String result = AppUtils.saveComicToDownloads(bitmap, saveDirPath, author.name + "-" + post.publishDate);
                Toast.makeText(getActivity(), result, Toast.LENGTH_LONG).show();
            }
        }
    }

    public void shareImage(Drawable drawable, String shareChooserTitle) {
        if (drawable != null) {
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();

            if (bitmap != null) {
                //Share with target app.
                File comicFile = null;
                try {
                    // The share copy is written as "comic" under Downloads/comickly/extras. On
                    // IOException a toast is shown and comicFile stays null, so nothing is shared.
                    comicFile = AppUtils.saveBitmapAsJpeg(bitmap, Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + File.separator + "comickly/extras", "comic");
                }
                catch (IOException e) {
                    e.printStackTrace();
                    Toast.makeText(getActivity(), "Unable to save the image", Toast.LENGTH_LONG).show();
                }
                if (comicFile != null) {
                    AppUtils.shareImage(comicFile, getActivity(), shareChooserTitle);
                }
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These two flags are the only fragment state saved; onCreate reads them back with the
        // same keys.
        outState.putBoolean("controls_visible", controlsVisible);
        outState.putBoolean("info_dialog_shown", infoDialogShown);
    }

    private void loadImage(MaxSideTransformation transformation) {
        // Each attempt, including a retry, shows the spinner and hides the retry view until
        // PageLoadCallback reports the result.
        progressBar.setVisibility(View.VISIBLE);
        retryView.setVisibility(View.GONE);
        RequestCreator request = Picasso.with(getActivity())
                .load(post.imageSrc);
        request.transform(transformation);
        request.into(photoView, new PageLoadCallback(this));
    }

    /**
     * Shows a dialog displaying info about the current comic.
     */
    private void showInfoDialog() {
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The layout is inflated without a parent because the dialog sets it as its content view.
        View view = inflater.inflate(R.layout.dialog_info, null);

        TextView title = (TextView) view.findViewById(R.id.title);
        TextView date = (TextView) view.findViewById(R.id.post_date);
        TextView author = (TextView) view.findViewById(R.id.username);
        EditText overline = (EditText) view.findViewById(R.id.description);

        TextView closer = (TextView) view.findViewById(R.id.close_btn);
        DismissDialogListener listener = new DismissDialogListener(this);
        closer.setOnClickListener(listener);

        //We might not have a title
        if (post.title != null && !post.title.isEmpty()) {
            title.setText(post.title);
        }
        else {
            title.setVisibility(View.GONE);
        }

        date.setText(AppUtils.formatLongDate(post.publishDate));
        AuthorRecord authorRecord = ((ComicklyApplication)getActivity().getApplicationContext()).daoSession.authorDao.load(post.authorId);
        author.setText("by " + authorRecord.name);

        //Determine what text we'll put as body text.
        if (!post.description.isEmpty()) {
            overline.setText(post.description);
        }
        else {
            if (!post.imageTitle.isEmpty()) {
                overline.setText(post.imageTitle);
            }
            else {
                overline.setText(post.imageAlt);
            }
        }

        infoDialogBuilder = new AlertDialog.Builder(getActivity());
        infoDialogBuilder.setView(view);
        infoDialog = infoDialogBuilder.create();
        DismissCallbackListener callbackListener = new DismissCallbackListener(this);
        infoDialog.setOnDismissListener(callbackListener);
        infoDialog.show();
        // Setting the flag here means a configuration change while the dialog is open shows it
        // again.
        infoDialogShown = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A non-null builder means showInfoDialog created a dialog at least once, so infoDialog
        // can be dismissed here without leaking its window.
        if (infoDialogBuilder != null) {
            infoDialog.dismiss();
            infoDialog = null;
            infoDialogBuilder = null;
        }
    }
}
