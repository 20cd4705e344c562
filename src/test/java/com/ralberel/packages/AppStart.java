package com.ralberel.packages;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ralberel.packages.items.NavItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * The start: runs the app under Robolectric, the host here, as Android launches it, lets the main
 * thread and background work finish, and prints what the first screen shows. The README's start
 * command runs it; mvn test does not. The tests launch the app through it too.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        Activity activity = launch();
        System.out.println("Title: " + activity.getTitle());
        ListView drawer = activity.findViewById(R.id.drawerList);
        for (int i = 0; i < drawer.getCount(); i++) {
            System.out.println("Drawer: " + ((NavItem) drawer.getItemAtPosition(i)).getTitle());
        }
        RecyclerView cards = activity.findViewById(R.id.recycleView);
        for (int i = 0; i < cards.getChildCount(); i++) {
            System.out.println("Card:" + texts(cards.getChildAt(i)));
        }
    }

    /**
     * Starts the launcher activity from its launcher intent and waits for its first screen.
     */
    @SuppressWarnings("unchecked")
    public static Activity launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> activityClass =
                (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        final Activity activity = Robolectric.buildActivity(activityClass, intent).setup().get();
        waitFor(() -> {
            RecyclerView cards = activity.findViewById(R.id.recycleView);
            return cards != null && cards.getChildCount() > 0;
        });
        return activity;
    }

    /**
     * Runs the main thread, its timers included, until done holds, while background work goes on.
     */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (done.getAsBoolean()) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                return;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("Timed out");
    }

    public static String texts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (view instanceof TextView) {
            return " [" + ((TextView) view).getText() + "]";
        }
        StringBuilder texts = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts.toString();
    }
}
