/*
 * Optional second sign-up step where a new user may add a display name and an avatar. newInstance
 * stores username and email in the arguments bundle, and onCreate reads them back; onAttach
 * requires the host to implement SignUpListener. Tapping the avatar starts an image pick (request
 * 1), whose result goes to the cropper (request 2); the cropper's file path is stored and
 * previewed. Saving validates the name and sends a profile edit if anything was entered. It then
 * signals completion to the host at once without waiting for the reply; the menu's skip item also
 * signals completion.
 */
package co.selvenix.fragments.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import co.selvenix.R;
import co.selvenix.models.ErrorGson;
import co.selvenix.models.UserGson;
import co.selvenix.web.BackendUserService;
import co.selvenix.web.BaseCallback;

import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.File;

import app.ui.BackendClient;
import app.ui.AppUtils;
import app.ui.ImageCropActivity;
import app.ui.SignUpListener;

import retrofit.RetrofitError;
import retrofit.mime.TypedFile;
import retrofit.mime.TypedString;

public class OptionalInfoFragment extends Fragment implements View.OnClickListener {

    private Button saveButton;
    private ImageView avatarView;
    private EditText nameInput;

    // ApiClient and services
    private BackendClient apiClient;

    // Listeners
    private SignUpListener signUpListener;

    // Retrieved user info
    private String username;
    private String email;
    private String avatarPath;

    // Create fragment, pass email and username received from the previous activity
    public static OptionalInfoFragment newInstance(String username, String email) {
        OptionalInfoFragment f = new OptionalInfoFragment();
        Bundle args = new Bundle();
        args.putString("username", username);
        args.putString("email", email);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host activity must implement SignUpListener, otherwise attaching fails at once
            // with ClassCastException.
            signUpListener = (SignUpListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnSignUpCompleteListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Removes the top back-stack entry, if there is one, whenever this fragment is created.
        FragmentManager fm = getActivity().getSupportFragmentManager();
        if (fm.getBackStackEntryCount() > 0) fm.popBackStack();

        // Retrieve data
        Bundle args = getArguments();
        // Requires the bundle set by newInstance; a fragment built otherwise has null arguments
        // here.
        username = args.getString("username");
        email = args.getString("email");
        // Without this call onCreateOptionsMenu is not invoked and the skip item never appears.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_optional_info, container, false);

        // Views
        saveButton = (Button) view.findViewById(R.id.optional_info_done);
        saveButton.setOnClickListener(this);

        nameInput = (EditText) view.findViewById(R.id.optional_info_name);
        avatarView = (ImageView) view.findViewById(R.id.optional_info_avatar);
        avatarView.setOnClickListener(this);

        return view;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.optional_info_avatar: {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_PICK);
                intent.setType("image/*");
                // Request code 1 identifies the pick result in onActivityResult; the chooser lets
                // the user pick any app that handles image picking.
                startActivityForResult(Intent.createChooser(intent, "Select Picture"), 1);
                break;
            }
            case R.id.optional_info_done: {

                // Fool-proofing
                String nameText = nameInput.getText().toString().trim();
                boolean canSubmit = true;

                // An empty name is allowed; a non-empty one may hold only letters, digits,
                // underscores and spaces, e.g. "Jo Ann_2" passes and "José" fails.
                if (!nameText.isEmpty() && !nameText.matches("^[A-Za-z0-9_ ]*$")) {
                    AppUtils.showToast(getActivity(), getString(R.string.bad_display_name));
                    canSubmit = false;
                }

                if (canSubmit) {

                    // Each part stays null when it was not provided and is passed to editProfile
                    // as null.
                    TypedFile typedFile = null;
                    TypedString typedNameString = null;
                    // An avatar is included only after the crop step has stored a non-empty path.
                    if (avatarPath != null && !avatarPath.isEmpty()) {
                        File file = new File(avatarPath);
                        typedFile = new TypedFile("image/*", file);
                    }

                    // Same trimmed text as nameText.
                    if (!nameInput.getText().toString().trim().isEmpty())
                        typedNameString = new TypedString(nameInput.getText().toString().trim());

                    // Do not bother calling API if both name and avatar are empty
                    if ((avatarPath != null && !avatarPath.isEmpty())
                            || !nameInput.getText().toString().trim().isEmpty()) {
                        // The client is built on the first save that has content and reused
                        // afterwards.
                        if (apiClient == null) apiClient = new BackendClient("https://backend.example/api/v1");
                        BackendUserService userService = apiClient.userService;
                        EmptyCallback callback = new EmptyCallback(getActivity());

                        // The token comes from user_data_prefs; if no user_token is stored, an
                        // empty string goes to buildAuthToken.
                        SharedPreferences preferences = getActivity()
                                .getSharedPreferences("user_data_prefs", Context.MODE_PRIVATE);
                        // Username and email are sent unchanged from the arguments, and the last
                        // three text parts are empty strings.
                        userService.editProfile(
                                AppUtils.buildAuthToken(preferences.getString("user_token", "")),
                                typedFile,
                                new TypedString(username),
                                new TypedString(email),
                                typedNameString,
                                new TypedString(""),
                                new TypedString(""),
                                new TypedString(""),
                                callback);
                    }

                    // Notify activity of sign-up completion
                    signUpListener.onOptionalInfoDone();
                }
                break;
            }
        }
    }

    /**
     * API Call: editProfile(String, TypedFile, TypedString, TypedString, TypedString, TypedString,
     *                       TypedString, TypedString, Callback<UserGson>)
     * Do not do anything because we always return here regardless result
     */
    private class EmptyCallback extends BaseCallback<UserGson> {

        private OptionalInfoFragment fragment;

        public EmptyCallback(Context context) {
            super(context);
            fragment = OptionalInfoFragment.this;
        }

        @Override
        public void success(UserGson userGson) {
        }

        @Override
        public void failure(ErrorGson errorGson, RetrofitError error) {
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Called only because onCreate enabled the options menu.
        inflater.inflate(R.menu.menu_main, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            // Skip
            case R.id.action_skip:
                // Skipping completes the step without sending anything to the backend.
                signUpListener.onOptionalInfoDone();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Pick step: the chosen image's URI goes to the cropper as the uri_string extra, with
        // request code 2 so its result lands in the next branch.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {

            Uri returnUri = data.getData();

            // Start image cropper
            Intent intent = new Intent(getActivity(), ImageCropActivity.class);
            intent.putExtra("uri_string", returnUri.toString());
            startActivityForResult(intent, 2);
        } else if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
            avatarPath = data.getStringExtra("file_path");

            RequestCreator request = Picasso.with(getActivity())
                    .load("file://" + avatarPath);
            // Skipping the memory cache makes the loader read the file fresh instead of reusing a
            // cached image for this path.
            request.memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE);
            request.into(avatarView, null);

        } else {
            Toast.makeText(getActivity(),
                    "Failed to get intent data, result code is ",
                    Toast.LENGTH_LONG).show();
        }
    }
}
