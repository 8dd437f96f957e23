/*
 * Builds a settings screen and handles its actions, including signing the user out. Three
 * single-row header views (notifications switch, mature-content switch, storage-permission row)
 * are merged ahead of a list built from string arrays, and taps on that list send an email, open
 * web pages through the host activity's OpenWebViewListener, open a report screen, or log out. The
 * switches start from the "user_data_prefs" SharedPreferences, and the storage row shows the
 * current permission state, refreshed on every resume. Logout depends on the stored
 * "login_method": Facebook sessions are cleared locally, while Google sessions go through a
 * GoogleApiClient connect whose onConnected callback finishes the logout. Both paths end in the
 * backend logout, whose success clears all of "user_data_prefs".
 */
package co.selvenix.fragments.users;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import co.selvenix.R;
import co.selvenix.models.ErrorGson;
import co.selvenix.web.BackendUserService;
import co.selvenix.web.BaseCallback;

import com.facebook.login.LoginManager;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.plus.Plus;

import java.util.ArrayList;

import app.ui.BackendClient;
import app.ui.AppUtils;
import app.ui.FragmentHostActivity;
import app.ui.MergeAdapter;
import app.ui.NotificationItemClickListener;
import app.ui.NotificationSwitchListener;
import app.ui.PermissionUtils;
import app.ui.PermissionDispatcher;
import app.ui.MatureSwitchListener;
import app.ui.SettingsAdapter;
import app.ui.StorageItemClickListener;
import app.ui.AppConstants;
import app.ui.TitledFragment;
import app.ui.ToggleClickListener;
import app.ui.ViewListAdapter;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class SettingsFragment extends Fragment implements AdapterView.OnItemClickListener, TitledFragment {
  private ListView listView;
  private GoogleApiClient googleApiClient;
  private ProgressDialog progressDialog;

  private OpenWebViewListener listener;
  private SwitchCompat notificationSwitch;
  private SwitchCompat matureSwitch;
  private View notificationsItem;
  private View matureItem;
  private TextView storageText;
  private View storageItem;

  /**
   * Static accessor for the notification switch; returns null until onCreateView has run on the
   * given fragment.
   */
  public static SwitchCompat getNotificationSwitch(SettingsFragment fragment) {
    return fragment.notificationSwitch;
  }

  /**
   * Static accessor for the mature-content switch; like the notification accessor, it is null
   * before onCreateView.
   */
  public static SwitchCompat getMatureSwitch(SettingsFragment fragment) {
    return fragment.matureSwitch;
  }

  @Override
  public final String getTitle() {
    return getString(R.string.nav_drawer_settings);
  }

  @Override
  public final void setTitle(String title) {
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Retaining the instance keeps the GoogleApiClient built below alive across configuration
    // changes, so a logout that is waiting on a Google connection is not lost on rotation.
    setRetainInstance(true);
    ConnectionFailedHandler connectionFailedHandler = new ConnectionFailedHandler();
    ApiConnectionCallbacks apiConnectionCallbacks = new ApiConnectionCallbacks();
    // Built once here, before any view exists, so that the connection callbacks can drive the
    // Google branch of logout from onItemClick.
    googleApiClient = AppUtils.buildGoogleApiClient(
      getActivity(),
      connectionFailedHandler,
      apiConnectionCallbacks
    );
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View rootView = inflater.inflate(R.layout.fragment_activities, container, false);
    listView = (ListView) rootView.findViewById(R.id.list_view);

    int actionBarHeight = AppUtils.getActionBarHeight(getActivity());
    // Only the top padding changes, set to the action bar height, so the first header row starts
    // below the action bar; the other paddings keep their layout values.
    listView.setPadding(
      listView.getPaddingLeft(),
      actionBarHeight,
      listView.getPaddingRight(),
      listView.getPaddingBottom()
    );

    // Header rows are inflated with no parent because the list adds them later through adapters,
    // not through this layout.
    notificationsItem = getActivity().getLayoutInflater().inflate(R.layout.item_toggle_switch, null, false);
    notificationSwitch = (SwitchCompat) notificationsItem.findViewById(R.id.switchview);
    notificationSwitch.setText(R.string.settings_notifications);
    ((TextView) notificationsItem.findViewById(R.id.subtitle))
      .setText("Turn on or off new comics notifications");
    notificationsItem.setOnClickListener(new NotificationItemClickListener(this));
    notificationSwitch.setOnCheckedChangeListener(new NotificationSwitchListener(this));

    matureItem = getActivity().getLayoutInflater().inflate(R.layout.item_toggle_switch, null, false);
    matureSwitch = (SwitchCompat) matureItem.findViewById(R.id.switchview);
    matureSwitch.setText(R.string.settings_nsfw);
    ((TextView) matureItem.findViewById(R.id.subtitle))
      .setText("Turn on to view mature content");
    matureItem.setOnClickListener(new ToggleClickListener(this));
    matureSwitch.setOnCheckedChangeListener(new MatureSwitchListener(this));

    storageItem = getActivity().getLayoutInflater().inflate(R.layout.storage_permission, null, false);
    storageText = (TextView) storageItem.findViewById(R.id.access_text);
    ((TextView) storageItem.findViewById(R.id.header))
      .setText("Storage Access : Android M and above");
    ((TextView) storageItem.findViewById(R.id.subtitle))
      .setText("Allow storage access to enjoy features like sharing and downloading comics");
    storageItem.setOnClickListener(new StorageItemClickListener(this));

    return rootView;
  }

  @Override
  public void onResume() {
    super.onResume();
    // Guards against resuming before onCreateView has created the storage row.
    if (storageText != null) {
      // Re-checked on each resume so the row updates after the user grants or denies storage
      // access in a permission dialog or the system settings.
      if (PermissionUtils.hasPermissions(getActivity(), AppConstants.STORAGE_PERMISSION)) {
        storageText.setText(getString(R.string.storage_access_granted));
        storageText.setSelected(true);
      } else {
        storageText.setText(getString(R.string.storage_access_not_granted));
        storageText.setSelected(false);
      }
    }
  }

  @Override
  public void onActivityCreated(@Nullable Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    String[] items = getResources().getStringArray(R.array.settings_items);
    String[] descs = getResources().getStringArray(R.array.settings_longs);
    SettingsAdapter settingsAdapter = new SettingsAdapter(getActivity(), items, descs);
    // With no stored value, notifications default to on and mature content (below) defaults to
    // off.
    notificationSwitch.setChecked(
      getActivity().getSharedPreferences("user_data_prefs", Context.MODE_PRIVATE).getBoolean("show_notification", true));

    matureSwitch.setChecked(
      getActivity().getSharedPreferences("user_data_prefs", Context.MODE_PRIVATE).getBoolean("show_nsfw", false));

    // Sets the same permission text as onResume, so the row is correct even before the first
    // resume.
    if (PermissionUtils
      .hasPermissions(getActivity(), AppConstants.STORAGE_PERMISSION)) {
      storageText.setText(getString(R.string.storage_access_granted));
      storageText.setSelected(true);
    } else {
      storageText.setText(getString(R.string.storage_access_not_granted));
      storageText.setSelected(false);
    }

    // Each header view gets its own adapter; all are merged ahead of the settings list
    MergeAdapter mergeAdapter = new MergeAdapter();
    ArrayList<View> notificationViews = new ArrayList<>(1);
    notificationViews.add(notificationsItem);
    ViewListAdapter notificationAdapter = new ViewListAdapter(notificationViews);
    mergeAdapter.adapterList.adapters.add(new MergeAdapter.AdapterEntry(notificationAdapter));
    // Registering the merge adapter's observer lets a data change in this sub-adapter reach the
    // combined list.
    notificationAdapter.registerDataSetObserver(mergeAdapter.new AdapterDataSetObserver((byte) 0));

    ArrayList<View> matureViews = new ArrayList<>(1);
    matureViews.add(matureItem);
    ViewListAdapter matureAdapter = new ViewListAdapter(matureViews);
    mergeAdapter.adapterList.adapters.add(new MergeAdapter.AdapterEntry(matureAdapter));
    matureAdapter.registerDataSetObserver(mergeAdapter.new AdapterDataSetObserver((byte) 0));

    ArrayList<View> storageViews = new ArrayList<>(1);
    storageViews.add(storageItem);
    ViewListAdapter storageAdapter = new ViewListAdapter(storageViews);
    mergeAdapter.adapterList.adapters.add(new MergeAdapter.AdapterEntry(storageAdapter));
    storageAdapter.registerDataSetObserver(mergeAdapter.new AdapterDataSetObserver((byte) 0));

    // The settings array comes last; with one row in each of the three header adapters, its first
    // entry sits at position 3, which is why onItemClick's cases start at 3.
    mergeAdapter.adapterList.adapters.add(new MergeAdapter.AdapterEntry(settingsAdapter));
    settingsAdapter.registerDataSetObserver(mergeAdapter.new AdapterDataSetObserver((byte) 0));
    listView.setAdapter(mergeAdapter);
    listView.setOnItemClickListener(this);
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    try {
      // The host activity must implement OpenWebViewListener; any other host fails fast with a
      // ClassCastException that names the activity.
      listener = (OpenWebViewListener) activity;
    } catch (ClassCastException e) {
      throw new ClassCastException(activity.toString() + " must implement OpenWebViewListener");
    }
  }

  /**
   * True while a Google resolution intent is in progress; it stops ConnectionFailedHandler from
   * starting a second resolution on top of the first.
   */
  private boolean resolvingError;

  @Override
  public void onActivityResult(int requestCode, int responseCode, Intent data) {
    super.onActivityResult(requestCode, responseCode, data);

    // Request code 0 is the one ConnectionFailedHandler uses when it starts a resolution.
    if (requestCode == 0) {
      resolvingError = false;
      switch (responseCode) {
        // When the user cancels the resolution, the logout stops: the dialog is dismissed and no
        // reconnect is attempted.
        case Activity.RESULT_CANCELED:
          if (progressDialog != null) {
            progressDialog.dismiss();
          }
          break;
        default:
          // On RESULT_OK the progress dialog stays up, because the reconnect that follows
          // continues the logout in onConnected. Any other code dismisses the dialog but still
          // reconnects.
          if (responseCode != Activity.RESULT_OK && progressDialog != null) {
            progressDialog.dismiss();
          }
          if (googleApiClient != null && !googleApiClient.isConnecting()) {
            googleApiClient.connect();
          }
          break;
      }
    }
  }

  /**
   * Handles Google connection failures during logout: it starts the resolution the result offers,
   * or else ends the attempt with an error toast.
   */
  final class ConnectionFailedHandler implements GoogleApiClient.OnConnectionFailedListener {

    @Override
    public final void onConnectionFailed(ConnectionResult result) {
      if (result.hasResolution()) {
        if (!resolvingError) {
          try {
            // The flag is set before the resolution is launched, so a failure reported while the
            // intent is starting does not launch a second one.
            resolvingError = true;
            getActivity().startIntentSenderForResult(result.getResolution().getIntentSender(), 0, null, 0, 0, 0);
          } catch (IntentSender.SendIntentException ex) {
            // If the resolution intent cannot be sent, the flag is cleared and the connection is
            // retried directly.
            resolvingError = false;
            googleApiClient.connect();
          }
        }
      } else {
        progressDialog.dismiss();
        AppUtils.showToast(getActivity(), getString(R.string.msg_google_error));
      }
    }
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    String userToken;
    Intent reportIntent;
    // Positions count rows across the merged adapter: 0–2 are the header rows, handled by their
    // own click listeners, so only 3–8 act here.
    switch (position) {
      case 3:
        AppUtils.sendEmail(
          getActivity(),
          getString(R.string.app_report_email),
          getString(R.string.settings_report_prompt)
        );
        break;
      case 4:
        listener.openUrl(
          "https://app.example/frequently-asked-questions",
          getString(R.string.settings_faq)
        );
        break;
      case 5:
        listener.openUrl(
          "https://app.example/privacy",
          getString(R.string.privacy_policy)
        );
        break;
      case 6:
        listener.openUrl(
          "https://app.example/terms",
          getString(R.string.terms_of_use)
        );
        break;
      case 7:
        userToken = getActivity().getSharedPreferences("user_data_prefs", Context.MODE_PRIVATE)
          .getString("user_token", "");
        // An empty "user_token" (the default when none is stored) means the user is signed out, so
        // a sign-in prompt is shown instead of opening the screen.
        if (!userToken.isEmpty()) {
          reportIntent  = new Intent(getActivity(), FragmentHostActivity.class);
          // Opens FragmentHostActivity with fragment_id 9, which selects the screen that host
          // activity shows.
          reportIntent.putExtra("fragment_id", 9);
          startActivity(reportIntent);
        } else {
          AppUtils.showToast(getActivity(), getString(R.string.sign_in_prompt));
        }
        break;
      case 8:
        userToken = getActivity().getSharedPreferences("user_data_prefs", Context.MODE_PRIVATE)
          .getString("user_token", "");
        if (!userToken.isEmpty()) {
          // The dialog is indeterminate and cannot be cancelled, so the user waits until a
          // callback dismisses it.
          progressDialog = ProgressDialog.show(getActivity(), "", "Logging out ...", true, false);
          int loginMethod = getActivity().getSharedPreferences("user_data_prefs", Context.MODE_PRIVATE).getInt("login_method", -1);
          // "login_method" selects how to sign out; -1 (key missing) or any other unlisted value
          // takes the default branch and does nothing more.
          switch (loginMethod) {
            case 1:
              // Facebook sign-out, then the backend logout below
              LoginManager.clearCurrentAccessToken();
              LoginManager.clearCurrentProfile();
            // Case 1 falls through into this case, so Facebook sessions also reach the backend
            // logout; case 3 goes straight to it.
            case 3:
              logout();
              break;
            case 2:
              // For Google, logout is not called here: connecting triggers
              // ApiConnectionCallbacks.onConnected, which clears the account and then calls
              // logout.
              if (!googleApiClient.isConnected()) {
                googleApiClient.connect();
              } else if (googleApiClient.isConnecting()) {
                // Still trying to connect
                progressDialog.dismiss();
                AppUtils.showToast(getActivity(), getString(R.string.msg_google_logging_out));
              }
              break;
            default:
              break;
          }
        } else {
          AppUtils.showToast(getActivity(), getString(R.string.sign_in_prompt));
        }
        break;
      default:
        break;
    }
  }

  /**
   * Sends the backend logout with the stored user token wrapped by AppUtils.buildAuthToken;
   * LogoutCallback handles the result on this fragment.
   */
  private void logout() {
    BackendUserService userService = new BackendClient("https://app.example/api/v1").userService;
    LogoutCallback logoutCallback = new LogoutCallback(getActivity());
    String userToken = getActivity().getSharedPreferences("user_data_prefs", Context.MODE_PRIVATE)
      .getString("user_token", "");
    userService.logout(AppUtils.buildAuthToken(userToken), "", logoutCallback);
  }

  /**
   * Ends the logout flow: it dismisses the progress dialog either way, and on success also wipes
   * local user data.
   */
  private class LogoutCallback extends BaseCallback<Response> {
    public LogoutCallback(Context context) {
      super(context);
    }

    @Override
    public void success(Response s) {
      progressDialog.dismiss();
      // clear() removes every key in "user_data_prefs", including the token, the login method and
      // both switch settings, before the app returns home.
      getActivity().getSharedPreferences("user_data_prefs", Context.MODE_PRIVATE).edit().clear().apply();
      AppUtils.openHome(getActivity());
    }

    @Override
    public void failure(ErrorGson errorGson, RetrofitError error) {
      progressDialog.dismiss();
      // Shows the server's error message; local data is left untouched, so the user stays signed
      // in.
      AppUtils.showToast(getContext(), errorGson.errorMessage);
    }
  }

  /**
   * Finishes the Google branch of logout once the client connects, and reconnects if the
   * connection is suspended.
   */
  final class ApiConnectionCallbacks implements GoogleApiClient.ConnectionCallbacks {

    @Override
    public final void onConnected(Bundle connectionHint) {
      // The default account is cleared first, while the client is still connected; the client is
      // then disconnected and the backend logout runs.
      Plus.AccountApi.clearDefaultAccount(googleApiClient);
      googleApiClient.disconnect();
      logout();
    }

    @Override
    public final void onConnectionSuspended(int cause) {
      // A suspended connection is retried right away, so a pending logout can still reach
      // onConnected.
      googleApiClient.connect();
    }

  }

  @Override
  public void onRequestPermissionsResult(
    int requestCode, String[] permissions, int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    // The results are handed to PermissionDispatcher, which acts on them for this fragment by
    // request code.
    PermissionDispatcher.dispatch(this, requestCode, grantResults);
  }

  @Override
  public void onStop() {
    super.onStop();
    // Disconnects only when connected, so a connection still in progress is left running.
    if (googleApiClient.isConnected()) {
      googleApiClient.disconnect();
    }
  }

  @Override
  public void onDetach() {
    super.onDetach();
    // Clears the host reference so that this retained fragment does not hold on to a detached
    // activity.
    listener = null;
  }

  // Interface for opening URL
  public interface OpenWebViewListener {
    void openUrl(String url, String title);
  }
}
