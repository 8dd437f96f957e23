package co.selvenix.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.ui.AppUtils;
import app.ui.BackendClient;

import co.selvenix.TestBackend;
import co.selvenix.models.ErrorGson;
import co.selvenix.models.LoginAccountGson;
import co.selvenix.models.RegisterAccountGson;

import java.io.IOException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import retrofit.RetrofitError;

/**
 * The app's backend services and BaseCallback against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public final class BackendServiceTest {
    private BackendClient client;

    @Before
    public void setUp() throws IOException {
        TestBackend.start();
        client = new BackendClient("https://backend.example/api/v1");
    }

    @After
    public void tearDown() {
        TestBackend.stop();
    }

    @Test
    public void signUpThenLoginAndTheNameIsTaken() {
        Result<RegisterAccountGson> signUp = new Result<>();
        client.userService.register(new RegisterAccountGson("carol", "carol@example.com", "secret1", "secret1"), signUp);
        await(signUp);
        assertNotNull(signUp.value.token);

        Result<LoginAccountGson> login = new Result<>();
        client.userService.login(new LoginAccountGson("carol", "secret1"), login);
        await(login);
        assertEquals(signUp.value.user.id, login.value.user.id);

        Result<RegisterAccountGson> again = new Result<>();
        client.userService.verifyUsername(new RegisterAccountGson("Carol", null, null, null), again);
        await(again);
        assertEquals("This username is already taken.", again.error.errorMessage);
        assertEquals(400, again.failure.getResponse().getStatus());
    }

    @Test
    public void wrongPasswordReachesFailureWithTheServersMessage() {
        Result<LoginAccountGson> login = new Result<>();
        client.userService.login(new LoginAccountGson("alice", "not-her-password"), login);
        await(login);
        assertNull(login.value);
        assertEquals(400, login.error.errorCode);
        assertEquals("Wrong username or password.", login.error.errorMessage);
    }

    @Test
    public void authorisedCallWithoutTokenIsRefused() {
        Result<Object> like = new Result<>();
        client.postsService.likePost(AppUtils.buildAuthToken(""), "2", "", like);
        await(like);
        assertEquals(401, like.error.errorCode);
        assertEquals(401, like.failure.getResponse().getStatus());
    }

    /** Idles the main looper, where Retrofit delivers callbacks, until the call has answered. */
    private static void await(Result<?> result) {
        for (int i = 0; i < 500 && !result.done; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (!result.done) {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
            }
        }
        assertTrue("no answer from the backend", result.done);
    }

    private static final class Result<T> extends BaseCallback<T> {
        boolean done;
        T value;
        ErrorGson error;
        RetrofitError failure;

        Result() {
            super(RuntimeEnvironment.getApplication());
        }

        @Override
        public void success(T t) {
            value = t;
            done = true;
        }

        @Override
        public void failure(ErrorGson errorGson, RetrofitError retrofitError) {
            error = errorGson;
            failure = retrofitError;
            done = true;
        }
    }
}
