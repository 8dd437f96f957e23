/*
 * Shows one post's page in a WebView with favorite, share and info buttons. onCreate reads the
 * post from the arguments and, after recreation, three flags from the saved bundle. onCreateView
 * sets up the web view and wires the buttons to onClick. onActivityCreated then either loads the
 * post link or restores the saved web view state, and reopens the info dialog if it was showing.
 * Toggling favorite saves the post through the app's DAO session and posts a FavoriteStateEvent on
 * the default EventBus, and each button sends an analytics event.
 */
package app.ui;

import de.greenrobot.event.EventBus;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import co.selvenix.Post;
import co.selvenix.PostDao;
import co.selvenix.R;
import co.selvenix.events.FavoriteStateEvent;

import com.google.android.gms.analytics.HitBuilders;

public final class PostDetailFragment extends Fragment implements View.OnClickListener {

  AlertDialog infoDialog;

  WebView webView;
  ProgressBar progressBar;
  /**
   * Set through markPageLoaded by the web view client once the first load finishes; while it is
   * false, onActivityCreated shows the progress bar.
   */
  boolean pageLoaded;
  /**
   * True once showInfoDialog has run; it is saved so that a recreated fragment reopens the dialog.
   */
  boolean infoShown;
  private AlertDialog.Builder dialogBuilder;

  private TextView favoriteButton;

  /**
   * Read back as true only when the fragment is rebuilt from a bundle written by
   * onSaveInstanceState, and that makes onActivityCreated call restoreState instead of a fresh
   * loadUrl.
   */
  private boolean stateSaved;
  private Post post = null;

  @Override public final void onCreate( Bundle savedInstanceState ) {
    super.onCreate( savedInstanceState );
    if( getArguments() != null ) {
      // Expected to hold a Post under "post"; later methods use post without null checks.
      post = getArguments().getParcelable( "post" );
    }
    if( savedInstanceState != null ) {
      stateSaved = savedInstanceState.getBoolean( "state_saved",
          false );
      pageLoaded = savedInstanceState.getBoolean( "page_loaded", false );
      infoShown = savedInstanceState.getBoolean( "info_dialog_shown",
          false );
    }
  }

    @Override public final View onCreateView( LayoutInflater inflater,
                                              ViewGroup container,
                                              Bundle savedInstanceState ) {
    View contentView = inflater.inflate( R.layout.fragment_post_detail, container, false );
    progressBar = ( ProgressBar )contentView.findViewById( R.id.progressbar );
    webView = ( WebView )contentView.findViewById( R.id.webview );
    webView.getSettings().setBuiltInZoomControls( true );
    webView.getSettings().setDisplayZoomControls( false );
    webView.getSettings().setUseWideViewPort( true );
    webView.getSettings().setSupportZoom( true );
    webView.getSettings().setJavaScriptEnabled( false );
    // The cache lives in the app's files directory, and with LOAD_CACHE_ELSE_NETWORK a cached copy
    // is used when present, even if stale, with the network used only otherwise.
    webView.getSettings().setAppCachePath( getActivity()
        .getApplicationContext().getFilesDir().getAbsolutePath() );
    webView.getSettings().setCacheMode( WebSettings.LOAD_CACHE_ELSE_NETWORK );
    webView.getSettings().setAppCacheEnabled( true );
    favoriteButton = ( TextView )contentView.findViewById( R.id.favorites_button );
    favoriteButton.setOnClickListener( this );
    ( ( TextView )contentView.findViewById( R.id.share_button ) )
        .setOnClickListener( this );
    ( ( TextView )contentView.findViewById( R.id.comic_info ) )
        .setOnClickListener( this );
    return contentView;
  }

  @Override public final void onActivityCreated( @Nullable Bundle
                                                     savedInstanceState ) {
    super.onActivityCreated( savedInstanceState );
    // The favorite flag picks one of two glyph strings, and onClick swaps the same pair when
    // toggling.
    if( post.isFavorite ) {
      favoriteButton.setText( "\ue161" );
    } else {
      favoriteButton.setText( "\ue163" );
    }
    if( !pageLoaded ) {
      progressBar.setVisibility( View.VISIBLE );
    }
    webView.setWebViewClient( new PageFinishedWebViewClient( this ) );
    // Both branches rely on onSaveInstanceState: a first start loads post.link, while a recreation
    // restores history and page from the bundle written by webView.saveState.
    if( !stateSaved ) {
      webView.loadUrl( post.link );
    } else {
      webView.restoreState( savedInstanceState );
    }
    if( infoShown ) {
      showInfoDialog();
    }
  }

  @Override public final void onClick( View v ) {
    switch( v.getId() ) {
      case R.id.share_button:
        // The author is loaded by id on each tap so that the share text carries the author's name.
        AuthorRecord mauthor = ( ( ComicklyApplication )getActivity()
            .getApplicationContext() ).daoSession.authorDao.load(
            post.authorId );
        AppUtils.shareText( getActivity(), post.link, mauthor.name );
        ( ( ComicklyApplication )getActivity().getApplication() ).getTracker().send( new HitBuilders
            .EventBuilder()
            .setCategory( getString( R.string.ga_action_category_comic_page ) )
            .setAction( getString( R.string.ga_action_category_comic_page_action_share ) )
            .build()
        );
        break;
      case R.id.favorites_button:
        // The in-memory flag and the button glyph flip together before the post is written back,
        // so the event posted below carries the new state.
        if( post.isFavorite ) {
          favoriteButton.setText( "\ue163" );
          post.isFavorite = false;
        } else {
          favoriteButton.setText( "\ue161" );
          post.isFavorite = true;
        }
        PostDao postDao = ( ( ComicklyApplication )getActivity()
            .getApplicationContext() ).daoSession.postDao;
        postDao.update( post );
        EventBus.getDefault().post( new FavoriteStateEvent( post ) );
        ( ( ComicklyApplication )getActivity().getApplication() ).getTracker().send( new HitBuilders
            .EventBuilder()
            .setCategory( getString( R.string.ga_action_category_comic_page ) )
            .setAction( getString( R.string.ga_action_category_comic_page_action_fave ) )
            .build()
        );
        postDao = ( ( ComicklyApplication )getActivity()
            .getApplicationContext() ).daoSession.postDao;
        postDao.update( post );
        break;
      case R.id.comic_info:
        showInfoDialog();
        ( ( ComicklyApplication )getActivity().getApplication() ).getTracker().send( new HitBuilders
            .EventBuilder()
            .setCategory( getString( R.string.ga_action_category_comic_page ) )
            .setAction( getString( R.string.ga_action_category_comic_page_action_info ) )
            .build()
        );
        break;
    }
  }

  @Override public final void onSaveInstanceState( Bundle outState ) {
    super.onSaveInstanceState( outState );
    // Marks this bundle as one that also holds web view state, which onCreate checks.
    outState.putBoolean( "state_saved", true );
    outState.putBoolean( "page_loaded", pageLoaded );
    outState.putBoolean( "info_dialog_shown", infoShown );
    webView.saveState( outState );
  }

  /**
   * Called by the web view client when the page has finished loading the first time.
   */
  final void markPageLoaded() {
    pageLoaded = true;
  }

  private void showInfoDialog() {
    LayoutInflater inflater = ( LayoutInflater )getActivity()
        .getSystemService( Context.LAYOUT_INFLATER_SERVICE );
    View view = inflater.inflate( R.layout.dialog_info, null );
    TextView dtitle = ( TextView )view.findViewById( R.id.title );
    TextView time = ( TextView )view.findViewById( R.id.post_date );
    TextView desc = ( TextView )view.findViewById( R.id.username );
    EditText caption = ( EditText )view.findViewById( R.id.description );
    TextView dismiss = ( TextView )view.findViewById( R.id.close_btn );
    dismiss.setOnClickListener( new DialogButtonListener( this ) );
    // A null or empty title hides the title view instead of showing blank text.
    if( post.title == null || post.title.isEmpty() ) {
      dtitle.setVisibility( View.GONE );
    } else {
      dtitle.setText( post.title );
    }
    time.setText( AppUtils.formatLongDate( post.publishDate ) );
    AuthorRecord dauthor = ( ( ComicklyApplication )getActivity()
        .getApplicationContext() ).daoSession.authorDao.load(
        post.authorId );
    desc.setText( "by " + dauthor.name );
    // The caption falls back in order: description, then image title, then image alt text; with an
    // empty description and an image title of "X", the caption shows "X".
    if( !post.description.isEmpty() ) {
      caption.setText( post.description );
    } else if( !post.imageTitle.isEmpty() ) {
      caption.setText( post.imageTitle );
    } else {
      caption.setText( post.imageAlt );
    }
    dialogBuilder = new AlertDialog.Builder( getActivity() );
    dialogBuilder.setView( view );
    infoDialog = dialogBuilder.create();
    infoDialog.setOnDismissListener( new DialogDismissListener( this ) );
    infoDialog.show();
    // Set after show so that onSaveInstanceState records the dialog as open.
    infoShown = true;
  }

  @Override public final void onDestroy() {
    super.onDestroy();
    // dialogBuilder is assigned only in showInfoDialog, so a non-null value means a dialog was
    // created, and it is dismissed here before the fragment goes away.
    if( dialogBuilder != null ) {
      infoDialog.dismiss();
      infoDialog = null;
      dialogBuilder = null;
    }
  }
}
