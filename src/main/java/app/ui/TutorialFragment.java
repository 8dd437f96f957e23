/*
 * Shows one tutorial step. It inflates a layout with an image and a floating action button, and
 * passes button clicks to the hosting activity, which must implement TutorialListener. On a first
 * showing the image is hidden at once in onCreateView, and onActivityCreated then posts a task on
 * it. Two nested listeners drive a repeating pulse on the button: DelayedPulseListener starts the
 * first pulse when its own animation ends, and TutorialPulseListener queues the next pulse each
 * time one ends. The nested classes also carry static helpers that read generic type arguments by
 * reflection, a status code classifier and a name decapitalizer.
 */
package app.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import co.selvenix.R;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.getbase.floatingactionbutton.FloatingActionButton;
import com.nineoldandroids.animation.Animator;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class TutorialFragment extends Fragment {
    /**
     * Assigned in onCreateView; both nested listeners read it when they start a pulse.
     */
    private FloatingActionButton actionButton;
    /**
     * The hosting activity, cast in onAttach and cleared in onDetach. It is package-private so
     * FabClickListener can call onNextStep on it at click time.
     */
    TutorialListener listener;
    ImageView imageView;

    /**
     * Callbacks the host activity provides. Within this fragment's code only onNextStep is called,
     * from the button's click listener.
     */
    public interface TutorialListener {
        void onFinish();

        void onNextStep();
    }

    /**
     * Starts the pulse chain. When the animation it listens to ends, it builds a
     * TutorialPulseListener for the same fragment and plays a pulse on the button after a 1000 ms
     * delay. Its other callbacks do nothing.
     */
    public final class DelayedPulseListener implements Animator.AnimatorListener {
        private TutorialFragment fragment;

        public DelayedPulseListener() {
        }

        /**
         * fragment is set only through this constructor, and the public no-argument one leaves it
         * null. onAnimationEnd dereferences it, so a listener that will receive callbacks needs it
         * set.
         */
        DelayedPulseListener(TutorialFragment tutorialFragment) {
            this.fragment = tutorialFragment;
        }

        @Override
        public final void onAnimationStart(Animator animator) {
        }

        @Override
        public final void onAnimationEnd(Animator animator) {
            // Created as an inner instance of the fragment and also handed the fragment, because
            // its methods reach the button through that field.
            TutorialPulseListener tutorialPulseListener = this.fragment.new TutorialPulseListener(this.fragment);
            YoYo.AnimationComposer animationComposer = YoYo.with(Techniques.Pulse);
            animationComposer.delay(1000);
            animationComposer.withListener(tutorialPulseListener);
            animationComposer.playOn(this.fragment.actionButton);
        }

        @Override
        public final void onAnimationCancel(Animator animator) {
        }

        @Override
        public final void onAnimationRepeat(Animator animator) {
        }

        // Returns 0 for 2xx and 4xx status codes, 1 for everything else
        public static int classifyStatusCode(int i) {
            // For example, 204 gives 0, 302 gives 1, 404 gives 0 and 503 gives 1. Values below
            // 200, such as 100, fail every test and reach the final return 1.
            if (i >= 200 && i <= 299) {
                return 0;
            }
            if (i >= 300 && i <= 399) {
                return 1;
            }
            if (i >= 400 && i <= 499) {
                return 0;
            }
            if (i >= 500) {
                return 1;
            }
            return 1;
        }
    }

    /**
     * Keeps the button pulsing. Each time a pulse ends it schedules another with a 1000 ms delay
     * and itself as the listener, and this class has no condition that stops the chain.
     */
    public final class TutorialPulseListener implements Animator.AnimatorListener {
        private TutorialFragment fragment;

        TutorialPulseListener() {
        }

        TutorialPulseListener(TutorialFragment tutorialFragment) {
            this.fragment = tutorialFragment;
        }

        @Override
        public final void onAnimationStart(Animator animator) {
        }

        @Override
        public final void onAnimationEnd(Animator animator) {
            YoYo.AnimationComposer animationComposer = YoYo.with(Techniques.Pulse);
            animationComposer.delay(1000);
            // Passing this, rather than a new listener, reuses one instance for every pulse in the
            // chain.
            animationComposer.withListener(this);
            animationComposer.playOn(this.fragment.actionButton);
        }

        @Override
        public final void onAnimationCancel(Animator animator) {
        }

        @Override
        public final void onAnimationRepeat(Animator animator) {
        }

        /**
         * Resolves the first type argument of the field's declared generic type. A plain class is
         * returned as is, so List<String> gives String.class and Map<String, Integer> also gives
         * String.class. An array argument gives its array class, so List<String[]> gives
         * String[].class. A non-parameterized field, or a first argument that is a wildcard or
         * type variable, falls through to Object.class. An empty argument array gives null.
         */
        public static Class getFieldElementType(Field field) {
            Type genericType = field.getGenericType();
            ParameterizedType parameterizedType = genericType instanceof ParameterizedType ? (ParameterizedType) genericType : null;
            if (parameterizedType != null) {
                Type[] actualTypeArguments = parameterizedType.getActualTypeArguments();
                if (actualTypeArguments.length > 0) {
                    Type type = actualTypeArguments[0];
                    if (type instanceof Class) {
                        return (Class) type;
                    }
                    // getElementClass resolves the component type. A zero-length array of that
                    // class is then created only to obtain the matching array class.
                    if (type instanceof GenericArrayType) {
                        Class elementClass = getElementClass(((GenericArrayType) type).getGenericComponentType());
                        if (elementClass != null) {
                            return Array.newInstance((Class<?>) elementClass, 0).getClass();
                        }
                        return null;
                    }
                } else {
                    return null;
                }
            }
            return Object.class;
        }

        /**
         * Resolves every type argument through getTypeArgumentClasses. A field whose type isn't
         * parameterized gives an empty array, not null.
         */
        public static Class[] getFieldTypeArguments(Field field) {
            Type genericType = field.getGenericType();
            ParameterizedType parameterizedType = genericType instanceof ParameterizedType ? (ParameterizedType) genericType : null;
            if (parameterizedType != null) {
                return getTypeArgumentClasses(parameterizedType);
            }
            return new Class[0];
        }

        /**
         * Same resolution as getFieldElementType, applied to the method's generic return type; for
         * example, List<Integer> find() gives Integer.class.
         */
        public static Class getReturnElementType(Method method) {
            Type genericReturnType = method.getGenericReturnType();
            ParameterizedType parameterizedType = genericReturnType instanceof ParameterizedType ? (ParameterizedType) genericReturnType : null;
            if (parameterizedType != null) {
                Type[] actualTypeArguments = parameterizedType.getActualTypeArguments();
                if (actualTypeArguments.length > 0) {
                    Type type = actualTypeArguments[0];
                    if (type instanceof Class) {
                        return (Class) type;
                    }
                    if (type instanceof GenericArrayType) {
                        Class elementClass = getElementClass(((GenericArrayType) type).getGenericComponentType());
                        if (elementClass != null) {
                            return Array.newInstance((Class<?>) elementClass, 0).getClass();
                        }
                        return null;
                    }
                } else {
                    return null;
                }
            }
            return Object.class;
        }

        /**
         * All type arguments of the return type, or an empty array when the return type isn't
         * parameterized.
         */
        public static Class[] getReturnTypeArguments(Method method) {
            Type genericReturnType = method.getGenericReturnType();
            ParameterizedType parameterizedType = genericReturnType instanceof ParameterizedType ? (ParameterizedType) genericReturnType : null;
            if (parameterizedType != null) {
                return getTypeArgumentClasses(parameterizedType);
            }
            return new Class[0];
        }

        /**
         * Looks only at the first declared parameter. A method with no parameters, or with a
         * non-parameterized first parameter, gives Object.class. For example, void set(Set<Long>
         * s, int n) gives Long.class.
         */
        public static Class getParameterElementType(Method method) {
            ParameterizedType parameterizedType;
            Type[] genericParameterTypes = method.getGenericParameterTypes();
            if (genericParameterTypes.length <= 0 || !(genericParameterTypes[0] instanceof ParameterizedType)) {
                parameterizedType = null;
            } else {
                parameterizedType = (ParameterizedType) genericParameterTypes[0];
            }
            if (parameterizedType != null) {
                Type[] actualTypeArguments = parameterizedType.getActualTypeArguments();
                if (actualTypeArguments.length > 0) {
                    Type type = actualTypeArguments[0];
                    if (type instanceof Class) {
                        return (Class) type;
                    }
                    if (type instanceof GenericArrayType) {
                        Class elementClass = getElementClass(((GenericArrayType) type).getGenericComponentType());
                        if (elementClass != null) {
                            return Array.newInstance((Class<?>) elementClass, 0).getClass();
                        }
                        return null;
                    }
                } else {
                    return null;
                }
            }
            return Object.class;
        }

        /**
         * Type arguments of the first parameter only. Zero parameters, or a non-parameterized
         * first parameter, give an empty array.
         */
        public static Class[] getParameterTypeArguments(Method method) {
            ParameterizedType parameterizedType;
            Type[] genericParameterTypes = method.getGenericParameterTypes();
            if (genericParameterTypes.length <= 0 || !(genericParameterTypes[0] instanceof ParameterizedType)) {
                parameterizedType = null;
            } else {
                parameterizedType = (ParameterizedType) genericParameterTypes[0];
            }
            if (parameterizedType != null) {
                return getTypeArgumentClasses(parameterizedType);
            }
            return new Class[0];
        }

        /**
         * Like getParameterElementType, but for the constructor parameter at index i. An index at
         * or past the parameter count gives Object.class. A negative index passes the length test
         * and then fails on the array access.
         */
        public static Class getConstructorElementType(Constructor constructor, int i) {
            ParameterizedType parameterizedType;
            Type[] genericParameterTypes = constructor.getGenericParameterTypes();
            if (genericParameterTypes.length <= i || !(genericParameterTypes[i] instanceof ParameterizedType)) {
                parameterizedType = null;
            } else {
                parameterizedType = (ParameterizedType) genericParameterTypes[i];
            }
            if (parameterizedType != null) {
                Type[] actualTypeArguments = parameterizedType.getActualTypeArguments();
                if (actualTypeArguments.length > 0) {
                    Type type = actualTypeArguments[0];
                    if (type instanceof Class) {
                        return (Class) type;
                    }
                    if (type instanceof GenericArrayType) {
                        Class elementClass = getElementClass(((GenericArrayType) type).getGenericComponentType());
                        if (elementClass != null) {
                            return Array.newInstance((Class<?>) elementClass, 0).getClass();
                        }
                        return null;
                    }
                } else {
                    return null;
                }
            }
            return Object.class;
        }

        /**
         * Type arguments of the constructor parameter at index i, under the same index rule: an
         * index past the end gives an empty array.
         */
        public static Class[] getConstructorTypeArguments(Constructor constructor, int i) {
            ParameterizedType parameterizedType;
            Type[] genericParameterTypes = constructor.getGenericParameterTypes();
            if (genericParameterTypes.length <= i || !(genericParameterTypes[i] instanceof ParameterizedType)) {
                parameterizedType = null;
            } else {
                parameterizedType = (ParameterizedType) genericParameterTypes[i];
            }
            if (parameterizedType != null) {
                return getTypeArgumentClasses(parameterizedType);
            }
            return new Class[0];
        }

        /**
         * Maps each type argument to a class at the same position. A class stays itself and an
         * array becomes its array class. Anything else, including a nested parameterized type,
         * becomes Object.class. For example, Map<String, List<Integer>> gives [String.class,
         * Object.class], because List<Integer> is not a Class.
         */
        private static Class[] getTypeArgumentClasses(ParameterizedType parameterizedType) {
            Type[] actualTypeArguments = parameterizedType.getActualTypeArguments();
            Class[] clsArr = new Class[actualTypeArguments.length];
            for (int i = 0; i < actualTypeArguments.length; i++) {
                Type type = actualTypeArguments[i];
                Class cls = Object.class;
                if (type instanceof Class) {
                    cls = (Class) type;
                } else if (type instanceof GenericArrayType) {
                    Class elementClass = getElementClass(((GenericArrayType) type).getGenericComponentType());
                    // If the component can't be resolved the slot holds null, so the result can
                    // contain null entries.
                    cls = elementClass != null ? Array.newInstance((Class<?>) elementClass, 0).getClass() : null;
                }
                clsArr[i] = cls;
            }
            return clsArr;
        }

        /**
         * Recursive resolver for array components: a class is returned as is, each array level
         * wraps the resolved inner class, and any other type becomes Object.class. For example,
         * with T a type variable, T gives Object.class, T[] gives Object[].class and T[][] gives
         * Object[][].class.
         */
        private static Class getElementClass(Type type) {
            if (type instanceof Class) {
                return (Class) type;
            }
            if (type instanceof GenericArrayType) {
                Class elementClass = getElementClass(((GenericArrayType) type).getGenericComponentType());
                if (elementClass != null) {
                    return Array.newInstance((Class<?>) elementClass, 0).getClass();
                }
                return null;
            }
            return Object.class;
        }

        /**
         * Lowercases the first character unless the first two are both uppercase: FooBar gives
         * fooBar, URL stays URL, and a single X gives x. An empty string is returned unchanged,
         * and null fails on length().
         */
        public static String decapitalize(String str) {
            if (str.length() > 0) {
                char[] charArray = str.toCharArray();
                char c = charArray[0];
                if (charArray.length < 2 || !Character.isUpperCase(charArray[0]) || !Character.isUpperCase(charArray[1])) {
                    charArray[0] = Character.toLowerCase(c);
                }
                return new String(charArray);
            }
            return str;
        }
    }

    /**
     * Retaining the instance keeps the fragment object and its fields across activity recreation,
     * while onAttach and onDetach still run for each activity.
     */
    @Override // android.support.v4.app.Fragment
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setRetainInstance(true);
    }

    @Override // android.support.v4.app.Fragment
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast fails when the activity doesn't implement TutorialListener. The rethrown
        // exception names the activity, so the failing host shows in the message.
        try {
            this.listener = (TutorialListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement TutorialListener");
        }
    }

    @Override // android.support.v4.app.Fragment
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // attachToRoot is false because the fragment manager adds the returned view to its
        // container itself.
        View inflate = layoutInflater.inflate(R.layout.fragment_tutorial_1, viewGroup, false);
        this.actionButton = (FloatingActionButton) inflate.findViewById(R.id.fab);
        this.actionButton.setOnClickListener(new FabClickListener(this));
        this.imageView = (ImageView) inflate.findViewById(R.id.ivTutorial);
        // A null bundle means there is no saved state. In that case the image is made transparent
        // over 1 ms so it starts hidden; a restored view is left as it was.
        if (bundle == null) {
            this.imageView.animate().alpha(0.0f).setDuration(1).start();
        }
        return inflate;
    }

    @Override // android.support.v4.app.Fragment
    public void onActivityCreated(@Nullable Bundle bundle) {
        super.onActivityCreated(bundle);
        // Posting defers the task to the UI thread's queue, so it runs after this lifecycle call
        // returns. It is skipped on restore, just as the hiding is in onCreateView.
        if (bundle == null) {
            this.imageView.post(new ImageFadeInRunnable(this));
        }
    }

    @Override // android.support.v4.app.Fragment
    public void onDetach() {
        super.onDetach();
        // Because the instance is retained, dropping the reference keeps the fragment from holding
        // the detached activity while it lives on.
        if (this.listener != null) {
            this.listener = null;
        }
    }
}
