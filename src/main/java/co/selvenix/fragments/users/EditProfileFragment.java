/*
 * Lets the signed-in user edit their profile. It parses the user JSON passed in the arguments,
 * fills the form and both images from it, and reads the auth token from shared preferences. Each
 * image is chosen through a system picker and then cropped. A cropped cover is uploaded at once,
 * while a cropped profile picture is only stored as a path and sent with the next save. Saving
 * from the menu validates the fields and posts them to the user service. A successful response
 * replaces the held user and sets a flag, and onDestroy then posts the updated user on the event
 * bus.
 */
package co.selvenix.fragments.users;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.TextView;

import co.selvenix.R;
import co.selvenix.events.UpdateAccessTokenEvent;
import co.selvenix.events.UpdateUserDataEvent;
import co.selvenix.models.ErrorGson;
import co.selvenix.models.UserGson;
import co.selvenix.web.BackendUserService;
import co.selvenix.web.BaseCallback;

import com.google.gson.Gson;
import com.isseiaoki.simplecropview.CropImageView;
import com.squareup.picasso.Picasso;

import java.io.File;

import app.ui.AppUtils;
import app.ui.BackendClient;
import app.ui.ComicklyApplication;
import app.ui.ImageCropActivity;
import app.ui.BaseActivity;
import app.ui.TitledFragment;

import de.greenrobot.event.EventBus;

import retrofit.RetrofitError;
import retrofit.mime.TypedFile;
import retrofit.mime.TypedString;

/**
 * Listens for clicks on the two "choose image" text views and supplies a fixed title through
 * TitledFragment.
 */
public class EditProfileFragment extends Fragment implements View.OnClickListener,
        TitledFragment {

    private ImageView profileImage;
    private TextView profilePicButton;
    /**
     * Path of the cropped profile picture returned under request code 3. It stays null until a
     * crop succeeds and is read only when the form is saved.
     */
    private String profilePicPath;
    private ProgressBar progressBar;

    /**
     * Path of the cropped cover picture returned under request code 4. The cover is uploaded as
     * soon as this is set.
     */
    private String coverPicPath;
    private TextView coverPicButton;
    private ImageView coverImage;

    private EditText usernameField;
    private EditText emailField;
    private EditText nameField;
    private EditText bioField;
    private EditText websiteField;
    private RadioGroup genderGroup;

    /**
     * First item of the inflated menu, null until onCreateOptionsMenu runs. It is disabled while a
     * save request is in flight.
     */
    private MenuItem saveMenuItem;
    /**
     * Created lazily by the first cover upload or save, then reused for later requests.
     */
    private BackendClient apiClient;

    /**
     * Parsed from the arguments in onCreate, and replaced by the server's copy after each
     * successful request.
     */
    private UserGson user;
    /**
     * Auth header value used for the cover upload. It starts from the stored token and is replaced
     * whenever an UpdateAccessTokenEvent arrives.
     */
    private String userToken;

    /**
     * Set by any successful request and read once in onDestroy.
     */
    private boolean userDataChanged;
    private final String tag = "EditProfileFragment";

    /**
     * Expects the user as a JSON string, which onCreate parses into a UserGson.
     */
    public static EditProfileFragment newInstance(String user) {
        EditProfileFragment f = new EditProfileFragment();
        Bundle args = new Bundle();
        args.putString("user", user);
        f.setArguments(args);
        return f;
    }

    @Override
    public final String getTitle() {
        return "Edit Profile";
    }

    /**
     * Intentionally ignores the argument, so the title stays "Edit Profile".
     */
    @Override
    public final void setTitle(String title) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Register with the event bus
        EventBus.getDefault().register(this);

        // Falls back to an empty string when no token is stored, and that value still goes through
        // buildAuthToken.
        SharedPreferences userDataPrefs = getActivity()
                .getSharedPreferences("user_data_prefs", Context.MODE_PRIVATE);
        String token = userDataPrefs.getString("user_token", "");
        userToken = AppUtils.buildAuthToken(token);

        // Parse the user passed in as JSON
        Gson gson = new Gson();
        String data = getArguments().getString("user");
        user = gson.fromJson(data, UserGson.class);
        // Without this, onCreateOptionsMenu is never called and the save item never appears.
        setHasOptionsMenu(true);
        ComicklyApplication.sendScreenView((ComicklyApplication) getActivity().getApplication(), tag);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_edit_profile, container, false);

        profileImage = (ImageView) view.findViewById(R.id.image_view_edit_profile_user);
        profilePicButton = (TextView) view.findViewById(R.id.text_view_edit_profile_choose_user_image);
        profilePicButton.setOnClickListener(this);
        progressBar = (ProgressBar) view.findViewById(R.id.prog_bar);

        coverImage = (ImageView) view.findViewById(R.id.image_view_edit_profile_background);
        coverPicButton = (TextView) view.findViewById(R.id.text_view_edit_profile_choose_header_image);
        coverPicButton.setOnClickListener(this);

        usernameField = (EditText) view.findViewById(R.id.edit_text_edit_profile_username);
        emailField = (EditText) view.findViewById(R.id.edit_text_edit_profile_email);
        nameField = (EditText) view.findViewById(R.id.edit_text_edit_profile_name);
        bioField = (EditText) view.findViewById(R.id.edit_text_edit_profile_bio);
        websiteField = (EditText) view.findViewById(R.id.edit_text_edit_profile_website);
        genderGroup = (RadioGroup) view.findViewById(R.id.radio_group_edit_profile_gender);

        // A placeholder shows while the remote picture loads, and the same drawable replaces it on
        // failure. fit() waits for the view to be measured so centerCrop can scale to its real
        // size.
        if (user.profilePicUrl != null && !user.profilePicUrl.isEmpty()) {
            Picasso.with(getActivity())
                    .load(user.profilePicUrl)
                    .placeholder(R.drawable.dummy_user_image)
                    .error(R.drawable.dummy_user_image)
                    .fit()
                    .centerCrop()
                    .into(profileImage, null);
        } else {
            Picasso.with(getActivity()).load(R.drawable.dummy_user_image)
                    .into(profileImage, null);
        }


        if (user.coverPicUrl != null && !user.coverPicUrl.isEmpty()) {
            Picasso.with(getActivity())
                    .load(user.coverPicUrl)
                    .fit()
                    .placeholder(R.drawable.top_view_cover_image)
                    .error(R.drawable.top_view_cover_image)
                    .centerCrop()
                    .into(coverImage, null);
        } else {
            // With no cover URL the default drawable is stretched to fill the view instead of
            // being cropped.
            coverImage.setScaleType(ImageView.ScaleType.FIT_XY);
            coverImage.setImageResource(R.drawable.top_view_cover_image);
        }

        usernameField.setText(user.username);
        emailField.setText(user.email);
        nameField.setText(user.name);
        bioField.setText(user.bio);
        websiteField.setText(user.website);
        // Only "M" selects male. Any other non-empty value, such as "F" or "X", selects female,
        // and a null or empty gender leaves both buttons unchecked.
        if (user.gender != null && !user.gender.isEmpty()) {
            if (user.gender.equals("M")) {
                genderGroup.check(R.id.radio_male);
            } else {
                genderGroup.check(R.id.radio_female);
            }
        }

        return view;

    }

    @Override
    public void onResume() {
        // Casts the host to BaseActivity, so the fragment assumes it is hosted by one.
        super.onResume();
        ((BaseActivity) getActivity()).getSupportActionBar().setTitle("Edit Profile");
    }

    @Override
    public void onClick(View v) {
        // Request codes: 1 picks the cover picture, 2 the profile picture
        switch (v.getId()) {
            case R.id.text_view_edit_profile_choose_header_image:
                Intent coverIntent = new Intent();
                coverIntent.setAction(Intent.ACTION_PICK);
                coverIntent.setType("image/*");
                // The chooser lets the user pick which app supplies the image, and its result
                // returns to onActivityResult with code 1.
                startActivityForResult(Intent.createChooser(coverIntent, "Select Picture"), 1);
                break;

            case R.id.text_view_edit_profile_choose_user_image:
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_PICK);
                intent.setType("image/*");
                startActivityForResult(Intent.createChooser(intent, "Select Picture"), 2);
                break;

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Picked images are cropped first: 3 returns the profile crop, 4 the cover crop
        if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
            // The picked image's content URI is passed as a string so the crop activity can open
            // it.
            Uri imageUri = intent.getData();
            Intent cropIntent = new Intent(getActivity(), ImageCropActivity.class);
            cropIntent.putExtra("uri_string", imageUri.toString());
            startActivityForResult(cropIntent, 3);

        } else if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            Uri imageUri = intent.getData();
            Intent cropIntent = new Intent(getActivity(), ImageCropActivity.class);
            cropIntent.putExtra("uri_string", imageUri.toString());
            // The cover is cropped to 16:9. The profile crop passes no mode and gets the crop
            // activity's default.
            cropIntent.putExtra("crop_mode", CropImageView.CropMode.RATIO_16_9.getId());
            startActivityForResult(cropIntent, 4);

        } else if (requestCode == 3 && resultCode == Activity.RESULT_OK) {
            // The crop activity returns a local file path, which is kept for the next save rather
            // than uploaded now.
            profilePicPath = intent.getStringExtra("file_path");
            Picasso.with(getActivity())
                    .load("file://" + profilePicPath)
                    .fit()
                    .centerCrop()
                    .into(profileImage, null);

        } else if (requestCode == 4 && resultCode == Activity.RESULT_OK) {
            coverPicPath = intent.getStringExtra("file_path");


            Picasso.with(getActivity())
                    .load("file://" + coverPicPath)
                    .fit()
                    .centerCrop()
                    .into(coverImage, null);

            // Uploads only when a path came back. This request uses the userToken field and does
            // not touch the save item or progress bar, although its callback re-enables and hides
            // them anyway.
            if (coverPicPath == null || coverPicPath.isEmpty()) return;
            File file = new File(coverPicPath);
            TypedFile coverPic = new TypedFile("image/*", file);

            if (apiClient == null)
                apiClient = new BackendClient("https://backend.example/api/v1");
            BackendUserService webService = apiClient.userService;
            EditProfileCallback callback = new EditProfileCallback(getActivity());
            webService.uploadCoverPic(userToken, coverPic, callback);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.edit_profile_menu, menu);
        // Relies on the save action being the first item in the menu resource.
        saveMenuItem = menu.getItem(0);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Checks run in order and only the first failure shows a toast. For example, "ab" fails
        // the length check, "a-b" fails the character check, and a valid username with an empty
        // email fails on the email.
        if (item.getItemId() == R.id.menu_item_menu_edit_profile_save) {
            boolean valid = true;
            String username = usernameField.getText().toString().trim();
            String email = emailField.getText().toString().trim();
            String name = nameField.getText().toString().trim();

            // Validate the form fields
            if (username.isEmpty()) {
                valid = false;
                AppUtils.showToast(getActivity(), getString(R.string.error_snack_bar_username));
            } else if (username.length() < 3) {
                valid = false;
                AppUtils.showToast(getActivity(), getString(R.string.error_snack_bar_username_length));
            } else if (!username.matches("^[A-Za-z0-9_]*$")) {
                valid = false;
                AppUtils.showToast(getActivity(), getString(R.string.error_snack_bar_username_valid));
            } else if (email.isEmpty()) {
                valid = false;
                AppUtils.showToast(getActivity(), getString(R.string.error_snack_bar_email));
            } else if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                valid = false;
                AppUtils.showToast(getActivity(), getString(R.string.error_snack_bar_email_valid));
            } else if (!name.matches("^[A-Za-z0-9_ ]*$")) {
                valid = false;
                AppUtils.showToast(getActivity(), getString(R.string.error_snack_bar_name_length));
            }

            if (valid) {
                // Disabling the item blocks repeat submissions until the callback re-enables it.
                saveMenuItem.setEnabled(false);
                progressBar.setVisibility(View.VISIBLE);
                String gender = "";
                // An empty string is sent when no gender button is checked.
                if (genderGroup.getCheckedRadioButtonId() == R.id.radio_male) gender = "M";
                else if (genderGroup.getCheckedRadioButtonId() == R.id.radio_female) gender = "F";

                if (apiClient == null) apiClient = new BackendClient("https://backend.example/api/v1");
                BackendUserService webService = apiClient.userService;
                EditProfileCallback callback = new EditProfileCallback(getActivity());

                File file = null;
                TypedFile profilePic = null;
                // When no profile crop has happened, profilePic stays null and is passed to
                // editProfile as null.
                if (profilePicPath != null && !profilePicPath.isEmpty()) {
                    file = new File(profilePicPath);
                    profilePic = new TypedFile("image/*", file);
                }

                TypedString username_arg = new TypedString(usernameField.getText().toString().trim());
                TypedString email_arg = new TypedString(emailField.getText().toString().trim());
                TypedString name_arg = new TypedString(nameField.getText().toString().trim());
                TypedString bio = new TypedString(bioField.getText().toString().trim());
                TypedString website = new TypedString(websiteField.getText().toString().trim());
                TypedString gender_arg = new TypedString(gender);

                // The save request reads the token from preferences at this moment, unlike the
                // cover upload, which uses the userToken field.
                SharedPreferences userDataPrefs = getActivity()
                        .getSharedPreferences("user_data_prefs", Context.MODE_PRIVATE);
                String token = userDataPrefs.getString("user_token", "");

                webService.editProfile(AppUtils.buildAuthToken(token), profilePic, username_arg,
                        email_arg, name_arg, bio, website, gender_arg, callback);
            }
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    /**
     * EventBus delivers this on the main thread, so the field is replaced on the same thread that
     * reads it in onActivityResult.
     */
    public void onEventMainThread(UpdateAccessTokenEvent event) {
        userToken = AppUtils.buildAuthToken(event.accessToken);
    }

    @Override
    public void onDestroy() {
        // Posts only if at least one request succeeded, handing listeners the latest user returned
        // by the server.
        if (userDataChanged) {
            // Post the updated user on the event bus
            EventBus.getDefault().post(new UpdateUserDataEvent(user));
        }
        // Unregister from the event bus
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * A non-static inner class, so it can reach the fragment's views and fields. One instance is
     * created per request.
     */
    private class EditProfileCallback extends BaseCallback<UserGson> {

        public EditProfileCallback(Context context) {
            super(context);
        }

        @Override
        public void success(UserGson user) {
            // The views are only touched while the fragment is attached. The flag and the user are
            // updated even after it has been removed.
            if (isAdded()) {
                saveMenuItem.setEnabled(true);
                progressBar.setVisibility(View.GONE);

                AppUtils.showToast(getContext(), getString(R.string.profile_edit_success));
            }
            userDataChanged = true;
            EditProfileFragment.this.user = user;
        }

        @Override
        public void failure(ErrorGson error, RetrofitError retrofitError) {
            // A failure leaves user and userDataChanged unchanged and shows the server's error
            // message as a toast.
            if (isAdded()) {
                saveMenuItem.setEnabled(true);
                progressBar.setVisibility(View.GONE);

                AppUtils.showToast(getContext(), error.errorMessage);
            }
        }
    }
}
