/*
 * Drives the profile editor end to end against the test backend, with the editor opened as the
 * profile's edit button opens it. The signed-in user's JSON comes from the backend and reaches the
 * editor as an intent extra. The test then goes through the pick and crop result round-trips of
 * the Robolectric activity shadow, twice: once for the cover, which is uploaded at once, and once
 * for the picture, which waits for the form. After each step the test checks the backend's copy of
 * the user. Toast counts mark when each upload or save has finished. Tearing down the activity
 * must post an UpdateUserDataEvent, which this test catches on the default EventBus through
 * onEvent.
 */
package co.selvenix.users;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;

import app.ui.FragmentHostActivity;
import app.ui.ImageCropActivity;

import co.selvenix.R;
import co.selvenix.TestBackend;
import co.selvenix.events.UpdateUserDataEvent;
import co.selvenix.fragments.users.EditProfileFragment;

import com.google.gson.JsonObject;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * Edit profile as the profile's edit button opens it: a picked cover is cropped 16:9 and uploaded
 * at once, the form is saved, and leaving tells the other screens.
 */
@RunWith(RobolectricTestRunner.class)
public final class EditProfileTest {
    /**
     * Set by onEvent while the test is registered on the bus. It stays null if no event arrives,
     * so the final assertion then throws a NullPointerException instead of failing an assertion.
     */
    private UpdateUserDataEvent received;

    /**
     * Stops the backend after every test, so the next test's TestBackend.start() begins fresh even
     * when an assertion failed midway.
     */
    @After
    public void tearDown() {
        TestBackend.stop();
    }

    @Test
    public void coverUploadAndSave() throws Exception {
        TestBackend.start();
        Application app = RuntimeEnvironment.getApplication();
        // Stores user id 1, its token and login method 3 before the activity is built, so the
        // editor reads a signed-in session from its first lifecycle call.
        Ui.signIn(app, "1", "alice-token", 3);
        JsonObject alice = Ui.api("GET", "/users/1", "alice-token").getAsJsonObject();
        // fragment_id 8 must make the host show EditProfileFragment, and the user extra carries
        // the JSON just fetched, which is what fills the form.
        Intent intent = new Intent(app, FragmentHostActivity.class).putExtra("fragment_id", 8).putExtra("user", alice.toString());
        ActivityController<FragmentHostActivity> controller = Robolectric.buildActivity(FragmentHostActivity.class, intent).setup();
        FragmentHostActivity host = controller.get();
        EditProfileFragment edit = Ui.fragment(host, EditProfileFragment.class);
        // The username field is filled from the extra alone, so it is already set once the
        // fragment has a view.
        assertEquals("alice", ((EditText) edit.getView().findViewById(R.id.edit_text_edit_profile_username)).getText().toString());

        edit.getView().findViewById(R.id.text_view_edit_profile_choose_header_image).performClick();
        Intent pick = shadowOf(host).getNextStartedActivity();
        // The started intent is a chooser, and the real ACTION_PICK sits inside it under
        // EXTRA_INTENT.
        assertEquals(Intent.ACTION_PICK, ((Intent) pick.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        shadowOf(host).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/cover")));
        Intent crop = shadowOf(host).getNextStartedActivity();
        assertEquals(ImageCropActivity.class.getName(), crop.getComponent().getClassName());
        // The cover's crop must be asked for with mode 4; the bitmap written below is 32 by 18,
        // which is 16:9.
        assertEquals(4, crop.getIntExtra("crop_mode", -1));
        // Stands in for the crop activity's output: a real PNG in the cache dir whose path goes
        // back as the file_path extra.
        File cropped = new File(app.getCacheDir(), "cover.png");
        try (OutputStream out = new FileOutputStream(cropped)) {
            Bitmap.createBitmap(32, 18, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        String coverBefore = alice.get("cover_pic_url").getAsString();
        shadowOf(host).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("file_path", cropped.getPath()));
        // Giving back the crop result alone must start the cover upload, with no save; the first
        // toast marks when it has finished.
        Ui.waitFor("the cover upload", () -> ShadowToast.shownToastCount() == 1);
        assertEquals("Your profile is saved", ShadowToast.getTextOfLatestToast());
        // Compared against the value from before the upload, so any new cover URL passes.
        assertNotEquals(coverBefore, Ui.api("GET", "/users/1", "alice-token").getAsJsonObject().get("cover_pic_url").getAsString());

        // The picture is picked and cropped too, but only sent with the form.
        edit.getView().findViewById(R.id.text_view_edit_profile_choose_user_image).performClick();
        pick = shadowOf(host).getNextStartedActivity();
        shadowOf(host).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/avatar")));
        crop = shadowOf(host).getNextStartedActivity();
        assertEquals(ImageCropActivity.class.getName(), crop.getComponent().getClassName());
        // Read from the JSON fetched at the start, so this is the picture's URL before any edit.
        String avatarBefore = alice.get("profile_pic_url").getAsString();
        shadowOf(host).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("file_path", cropped.getPath()));
        // Right after the crop the backend still has the old picture.
        assertEquals(avatarBefore, Ui.api("GET", "/users/1", "alice-token").getAsJsonObject().get("profile_pic_url").getAsString());

        ((EditText) edit.getView().findViewById(R.id.edit_text_edit_profile_name)).setText("Alice Moreau Lind");
        ((EditText) edit.getView().findViewById(R.id.edit_text_edit_profile_bio)).setText("Draws too.");
        // The save goes through the options menu item, as a tap on the toolbar would.
        shadowOf(host).clickMenuItem(R.id.menu_item_menu_edit_profile_save);
        // The count reaches 2 only after the cover toast and this save's toast.
        Ui.waitFor("the save", () -> ShadowToast.shownToastCount() == 2);
        assertEquals("Your profile is saved", ShadowToast.getTextOfLatestToast());
        JsonObject saved = Ui.api("GET", "/users/1", "alice-token").getAsJsonObject();
        assertEquals("Alice Moreau Lind", saved.get("name").getAsString());
        assertEquals("Draws too.", saved.get("bio").getAsString());
        // The picture picked earlier has now been sent along with the form.
        assertNotEquals(avatarBefore, saved.get("profile_pic_url").getAsString());

        // Registered only around the teardown, so the event must be posted while the activity
        // pauses, stops or is destroyed.
        EventBus.getDefault().register(this);
        try {
            controller.pause().stop().destroy();
        } finally {
            // Unregistering in finally keeps this test instance off the default bus even if
            // teardown throws.
            EventBus.getDefault().unregister(this);
        }
        // The event carries the saved name, so the other screens get the edited user and not the
        // one the editor was opened with.
        assertEquals("Alice Moreau Lind", received.user.name);
    }

    /**
     * EventBus 2 finds handlers by the onEvent name and its parameter type, so this method must
     * keep that name and stay public.
     */
    public void onEvent(UpdateUserDataEvent event) {
        received = event;
    }
}
